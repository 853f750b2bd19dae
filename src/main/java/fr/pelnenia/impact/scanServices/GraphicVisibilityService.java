/*
 * Toggle button for the visibility of graphic components on a scan, bound to a Boolean node. A
 * "value" listener reruns update, which switches the on or off description and asks the owner to
 * redraw this service. The icon never changes. A switch action over false and true is installed at
 * construction, and uninstallInternal removes the listener.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Service qui gère la visualisation des composants graphiques.
 */
public class GraphicVisibilityService extends ScanButtonService {
    private final INode<Boolean> graphicVisibleNode;
    private final PropertyChangeListener graphicVisibleListener;


    public GraphicVisibilityService(final IScanLayeredPane owner, final INode<Boolean> graphicVisibleNode) {
        super(owner);
        this.graphicVisibleNode = graphicVisibleNode;
        this.graphicVisibleListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                update();
            }
        };
        this.graphicVisibleNode.addPropertyChangeListener("value", graphicVisibleListener);
        // Runs before the icon is set, so any owner refresh triggered by this first update sees
        // the service without its icon.
        update();

        setServiceIconName("portesButton.png");
        // The icon stays the same whatever the value. Only the description changes with the node.
        setServiceAction(new SwitchAction<Boolean>(graphicVisibleNode, new Boolean[]{false,true}));
    }



    @Override
    public void uninstallInternal() {
        graphicVisibleNode.removePropertyChangeListener("value", graphicVisibleListener);
    }



    /**
     * A null value changes nothing. The owner is redrawn only when the GraphicVisibilityService it
     * finds is this instance.
     */
    private void update() {
        if (graphicVisibleNode.getValue() != null) {
            if (graphicVisibleNode.getValue()) setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_GR_OBJ_ON));
            else setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_GR_OBJ_OFF));

            if (getOwner() != null && getOwner().findService(GraphicVisibilityService.class) == GraphicVisibilityService.this)
                getOwner().updateService(GraphicVisibilityService.this);

        }
    }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.GraphicVisibility;
    }
}
