/*
 * Drives the button that shows or hides DAC graphic objects. It listens to a Boolean activation
 * node and also reads the DAC curve list from the rafale node. update sets an On or Off icon with
 * a matching hide or show label, then asks the owner to redraw this button. A switch action over
 * false and true is attached after the first update, and uninstallInternal removes the activation
 * listener. The first and second nodes go straight to the superclass.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Service qui gère l'affichage des objets graphiques DAC.
 */
public class DacGrObjDisplayerScanService extends ScanButtonService {
    private final INode<Boolean> activationNode;
    private final PropertyChangeListener activationListener;
    /**
     * Read on each update to count the calibration DAC curves. This class attaches no listener to
     * it.
     */
    private final RafaleNode rafaleNode;



    public DacGrObjDisplayerScanService(final IScanLayeredPane owner, final RafaleNode rafaleNode, final INode<Boolean> activationNode,
            final IRONode<Boolean> firstNode, final IRONode<Boolean> secondNode) {
        super(owner, firstNode, secondNode);
        this.rafaleNode = rafaleNode;
        this.activationNode = activationNode;
        activationListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                update();
            }
        };
        activationNode.addPropertyChangeListener("value", activationListener);
        update();

        setServiceAction(new SwitchAction<Boolean>(activationNode, new Boolean[]{false, true}));
    }

    private void update() {
        if (activationNode.getValue() != null) {
            // Both conditions are needed for the On state. If activation is true but the curve
            // list has size 0, the button still shows the Off icon and the show label. A change to
            // the curve list alone does not rerun update, because the only listener registered
            // here is on activationNode.
            if (activationNode.getValue() && rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode().size() > 0) {
                setServiceIconName("tcgButton_On.png");
                setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_DAC_HIDE));
            }
            else {
                setServiceIconName("tcgButton_Off.png");
                setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_DAC_SHOW));
            }
            // Redraws only when the owner's registered DacGrObjDisplayerScanService is this
            // instance. A null node value skips both the icon change and this refresh.
            if (getOwner() != null && getOwner().findService(DacGrObjDisplayerScanService.class) == this) {
                getOwner().updateService(this);
            }
        }
    }


    @Override
    public void uninstallInternal() {
        activationNode.removePropertyChangeListener("value", activationListener);
    }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.DacDisplay;
    }
}
