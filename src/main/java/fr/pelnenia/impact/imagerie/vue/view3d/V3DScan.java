/*
 * Shows an imaging result as a 3D scan by handing a VTK shader source a state built from the
 * reference frame, the result and the current colour table. The colour table comes from the colour
 * map node and a below-minimum opacity node, and is rebuilt whenever either node changes. After a
 * rebuild, the last result is sent again so the new table reaches the source. Visibility follows a
 * boolean node through a property listener. Both listeners are detached in desinstalle.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.bscan.AlgoColorTable;
import fr.pelnenia.impact.imagerie.algo.bscan.IImage3DResult;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.actions.menus.FocusMenuAction;
import fr.pelnenia.v3d.base.actions.menus.IMenuActionDestinationView;
import fr.pelnenia.v3d.base.actions.menus.OpacityMenuAction;
import fr.pelnenia.v3d.base.actions.menus.VisibilityMenuAction;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKProxy;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.services.IOpacityModifiable;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.panel.PickingPriority;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;
import fr.pelnenia.v3d.util.V3DColorTable;
import fr.pelnenia.xtools.contrib.menu.CompositeMenuAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValueNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class V3DScan extends AV3DObjectVTKProxy<V3DNappeState, V3DStandardProperties, AV3DObjectVTK3D<V3DNappeState, V3DStandardProperties>> implements AViewAlgo3D.IScan3d<V3DNappeState, V3DStandardProperties> {

    private static final String objectNameLabel = "#scan#";

    private final IV3DReferenceNode referenceNode;

    private final IRampColorMapNode colorMapNode;

    private final IValueNode<Icon> sourceIconNode;

    /**
     * Starts at full opacity (1) and is the second input of every colour table build; the menu's
     * opacity action reads and writes it.
     */
    private final ValueNode<Double> opaciteSousSeuilMinNode = new ValueNode<Double>(1d);

    public V3DScan(IV3DReferenceNode referenceNode, 
                    IRampColorMapNode colorMapNode, 
                    IValueNode<Icon> sourceIconNode, 
                    IROValueNode<Double> refNode, 
                    IRONode<Boolean> nodeVisibilityCloudPoints) {
        super(new V3DNappeState(), new V3DStandardProperties());
        
        this.referenceNode = referenceNode;
        this.colorMapNode = colorMapNode;
        this.sourceIconNode = sourceIconNode;
        // The listener reads this field, so it must be assigned before the listener is registered
        // below.
        this.visibilityNode = nodeVisibilityCloudPoints;
        visibilityNode.addPropertyChangeListener("value", visibilityListener);
        // Applies the node's current value once, so the initial visibility matches the node
        // without waiting for a change event.
        setVisible(visibilityNode.getValue());
        visibilityNode.invalidate();
        
        // Listening to both inputs means a change to either the colour map or the below-minimum
        // opacity rebuilds the table.
        colorTableListener.listenTo(colorMapNode);
        colorTableListener.listenTo(opaciteSousSeuilMinNode);
        
        // The table is built before any node event, so a setData call made straight after
        // construction already has a table.
        colorTable = AlgoColorTable.buildColorTable((IRampColorMap) colorMapNode.getValue(), opaciteSousSeuilMinNode.getValue());
        
        // The source starts with a null state; its first real state arrives through setData.
        setSourceIntern(new V3DShaderNappeVTK(null, refNode));
    }

    public void updateHighlightIntern() {
        getSource().setHighlighted(isHighlighted());
    }
    
    public String getName() {
        return objectNameLabel;
    }

    @Override
    public void setData(IImage3DResult result) {
        // The colour table captured here is the one current at this call; a later colour map
        // change re-applies the last result with the rebuilt table.
        lastResult = result;
        // The reference node's value is cast to Repere3D, so that node must hold a Repere3D.
        getSource().setState(new V3DNappeState((Repere3D) referenceNode.getValue(), result, colorTable));
    }

    @Override
    public String[] getMenuKeys() {
        return new String[] { "Default_Menu_Key" };
    }

    @Override
    public IMenuAction[] getMenuActions(String menuKey, IMenuActionDestinationView view) {
        // Only this key yields actions: a folder with the focus and opacity entries. Any other key
        // gets an empty array.
        if (menuKey.equals("Default_Menu_Key")) {
            CompositeMenuAction folder = createCompositeMenuActionWithColor();
            folder.addMenuAction(createFocusAction(view));
            folder.addMenuAction(createTransparenceSousSeuilMinAction());
            return new IMenuAction[] { folder };
        }
        else {
            return new IMenuAction[] {};
        }
    }

    @Override
    public void stateChangedIntern(V3DNappeState oldState, V3DNappeState newState) {
    }

    @Override
    public final PickingInfo[] getPickingInfos(IV3DPickingContextVTK context) {
        List<PickingInfo> infos = new ArrayList<PickingInfo>();

        // A hidden scan is never picked, and a visible one adds at most one info, with HIGH
        // priority.
        if (isVisible()) {
            if (context.pick(getSource().getVtkProp()).isPicked) {
                infos.add(new PickingInfo(this.getDefaultPickable(), PickingPriority.HIGH));
            }
        }

        return infos.toArray(new PickingInfo[infos.size()]);
    }

    public final CompositeMenuAction createCompositeMenuActionWithColor() {
        final String nomObjet = getName();
        Icon icon = sourceIconNode.getValue();
        return new CompositeMenuAction(nomObjet, icon);
    }

    public final IMenuAction createTransparenceSousSeuilMinAction() {
        IOpacityModifiable o = new IOpacityModifiable() {
            public double getOpacity() {
                return opaciteSousSeuilMinNode.getValue();
            }

            public void setOpacity(double opacity) {
                opaciteSousSeuilMinNode.setValue(opacity);
            }
        };
        return new OpacityMenuAction("Transparence sous seuil min", o);
    }
    
    public final IMenuAction createVisibilityAction() {
        return new VisibilityMenuAction(getSource());
    }

    public final IMenuAction createFocusAction(IMenuActionDestinationView view) {
        // The bounds are read when the action is created, so a focus action reflects the source's
        // extent at menu time.
        return new FocusMenuAction(view, getSource().getBounds());
    }

    // Table de couleurs courante
    private V3DColorTable colorTable;

    // Dernier resultat affiche
    private IImage3DResult lastResult;

    /**
     * Runs after a transaction on either watched node. For example, if the opacity is set to 0.5
     * from the menu, the table is rebuilt with 0.5 and the last result is re-applied with it.
     */
    private final ANodeListener colorTableListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
            colorTable = AlgoColorTable.buildColorTable((IRampColorMap) colorMapNode.getValue(), opaciteSousSeuilMinNode.getValue());
            // Before the first setData there is nothing to redraw, so only the table is stored.
            if (lastResult != null) {
                setData(lastResult);
            }
        }
    };

    /**
     * Node de visibilite
     */
    private final IRONode<Boolean> visibilityNode;

    /**
     * Listener sur le noeud de visibilite
     */
    private final PropertyChangeListener visibilityListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            setVisible(visibilityNode.getValue());
        }
    };

    @Override
    public void desinstalle(IV3DViewContext context) {
        // Stops both listeners, so the nodes no longer call back into this object once it is
        // removed from the view.
        super.desinstalle(context);

        colorTableListener.stopAllListening();
        
        visibilityNode.removePropertyChangeListener("value", visibilityListener);
    }
}
