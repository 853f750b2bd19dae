/*
 * Builds the boxed readout of differences between the two cursors of a scan context: the X and Y
 * deltas, plus distance and angle when requested. Unit nodes come from the scan context and are
 * replaced by inch-converting ones when the distance-unit preference is inches and the scan unit
 * is millimetres. The box is enabled only while the context's cursor state reads TWO, through a
 * derived boolean node.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.BasicImpactUnitNode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedStringConstant;

/**
 * Construit l'encadré affichant les écarts entre les deux curseurs.
 */
public class CursorDeltaBoxBuilder {

    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Looked up on each call, so the preference is read from the current application at build
     * time.
     */
    private static IFacade getFacade() {
        return GekkoUtil.getApplication().getImpactModelFacade();
    }

    public static GraphicBoxDesign build(final IScanContext scanContext, String capitalizeXName, String capitalizeYName, boolean angle){

        IROValueNode scanXUnitNode = scanContext.getXUnitNode();
        IROValueNode scanYUnitNode = scanContext.getYUnitNode();

        // The conversion check runs only here, when the box is built; each axis is checked on its
        // own.
        if(getFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
            // A unit counts as millimetres when its name equals the MILIMETER enum name or the
            // literal "mm"; the new node wraps the scan's current unit value.
            if( ((IUnit) scanXUnitNode.getValue()).getName().equals(EnumUnit.MILIMETER.name()) || ((IUnit) scanXUnitNode.getValue()).getName().equals("mm")) {
                    scanXUnitNode = new BasicImpactUnitNode(new MmToInchUnit((IUnit)scanContext.getXUnitNode().getValue()));
            }
            if( ((IUnit) scanYUnitNode.getValue()).getName().equals(EnumUnit.MILIMETER.name()) || ((IUnit) scanYUnitNode.getValue()).getName().equals("mm")) {
                scanYUnitNode = new BasicImpactUnitNode(new MmToInchUnit((IUnit)scanContext.getYUnitNode().getValue()));
        }
        }

        GraphicBoxDesign.ILine[] graphicBoxDeltaLines;
        // With angle the box has four lines, otherwise two. The distance line is given only the X
        // unit node, and the angle line gets no unit node.
        if(angle){
            graphicBoxDeltaLines = new GraphicBoxDesign.ILine[] { new GraphicBoxCursorDeltaLine(new LocalizedStringConstant("\u0394 " + StringUtil.capitalize(capitalizeXName)), scanContext.getXCursor1Node(), scanContext.getXCursor2Node(), scanXUnitNode),
                    new GraphicBoxCursorDeltaLine(new LocalizedStringConstant("\u0394 " + StringUtil.capitalize(capitalizeYName)), scanContext.getYCursor1Node(), scanContext.getYCursor2Node(), scanYUnitNode),
                    new GraphicBoxCursorDistanceLine(resourceBundle.getString(LocalizedResources.General.LBL_DISTANCE), scanContext.getXCursor1Node(), scanContext.getXCursor2Node(), scanContext.getYCursor1Node(), scanContext.getYCursor2Node(), scanXUnitNode),
                    new GraphicBoxCursorAngleLine(resourceBundle.getString(LocalizedResources.General.LBL_ANGLE), scanContext.getXCursor1Node(), scanContext.getXCursor2Node(), scanContext.getYCursor1Node(), scanContext.getYCursor2Node())
            };
        } else {
            graphicBoxDeltaLines = new GraphicBoxDesign.ILine[] { new GraphicBoxCursorDeltaLine(new LocalizedStringConstant("\u0394 " + StringUtil.capitalize(capitalizeXName)), scanContext.getXCursor1Node(), scanContext. getXCursor2Node(), scanXUnitNode),
                    new GraphicBoxCursorDeltaLine(new LocalizedStringConstant("\u0394 " + StringUtil.capitalize(capitalizeYName)), scanContext.getYCursor1Node(), scanContext.getYCursor2Node(), scanYUnitNode)};
        }

        // Ties the box's enabled state to the context's cursor state instead of a fixed value.
        IROValueNode enabledNode = new VisibilityNode(scanContext.getCursorStateNode());
        return new GraphicBoxDesign(graphicBoxDeltaLines, enabledNode, UiColorFactory.General.View.CURSOR_BOX_FOREGROUND, UiColorFactory.General.View.CURSOR_BOX_BACKGROUND);    
    }

    /** Vrai lorsque les deux curseurs sont affichés. */
    private static class VisibilityNode extends AROValueNode<Boolean> {
        private final IROValueNode<CursorState> cursorStateNode;
    
        public VisibilityNode(IROValueNode<CursorState> cursorStateNode) {
            this.cursorStateNode = cursorStateNode;
            this.listenTo(this.cursorStateNode);
            cancelInstance();
        }
        
        /**
         * Recomputes the value from the state node: TWO gives true, and NONE or ONE give false.
         */
        public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
            this.changeCurrentValue(cursorStateNode.getValue() == CursorState.TWO);
        }
    }

}
