/*
 * Builds the pair of horizontal and vertical graph cursors for an image view and picks a unit for
 * each axis from the cursor ID. buildCursors first reads from the source model whether it is TOFD,
 * then fetches the primary and secondary quantity nodes for both IDs and passes them, with their
 * units, to BiHVGraphCursorDesign.build. getUnitNode maps each ID to a mm/inch-converted unit, a
 * degree unit, an amplitude unit or the AScan2D default.
 */
package fr.pelnenia.impact.imagerie.vue.old_view2d;

import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.BasicImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.cursors.BiHVGraphCursorDesign;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.DefaultImpactScaleFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * Une factory pour les curseurs.
 */
public class BasicScanBiDesignCursorFactory implements IBiStandardCursorFactory {

    /**
     * Supplies the source node, the cursor quantity nodes and the depth and amplitude unit nodes.
     */
    private final INodesSupport nodesLibrary;

    public BasicScanBiDesignCursorFactory(final INodesSupport nodesLibrary) {
        this.nodesLibrary = nodesLibrary;
    }

    /**
     * Expects at least two IDs: the first gives the X cursor and the second the Y cursor; any
     * further entries are only passed on to build.
     */
    public ABiStandardCursor buildCursors(final int[] cursorsID) {
        // On appelle en dur le unitNode car pour une image l'unit du curseur est defini en mm voir pouce et non pas
        // comme pour les Ascan ou l'unit est donni par l'us.
        boolean modelIsTofd = false;
        IIBSTSrc sourceGekkoData = (IIBSTSrc) this.nodesLibrary.getSourceNode().getInstance();
        // If reading the model is interrupted, the stack trace is printed and the model is treated
        // as not TOFD.
        try {
            modelIsTofd = sourceGekkoData.getModel().isTOFDModel();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Each axis gets both its primary and its secondary quantity node from the library.
        IValueNode curseurX1 = this.nodesLibrary.getQteCurseur(cursorsID[0]);
        IValueNode curseurY1 = this.nodesLibrary.getQteCurseur(cursorsID[1]);

        IValueNode curseurX2 = this.nodesLibrary.getQte2Curseur(cursorsID[0]);
        IValueNode curseurY2 = this.nodesLibrary.getQte2Curseur(cursorsID[1]);

        return BiHVGraphCursorDesign.build(curseurX1, curseurX2, getUnitNode(this.nodesLibrary,cursorsID[0],modelIsTofd),
                curseurY1, curseurY2, getUnitNode(this.nodesLibrary,cursorsID[1], modelIsTofd), true, cursorsID);
    }
    
    private static IUnitNode getUnitNode(INodesSupport nodesLibrary, int id, boolean modelIsTofd) {
        IUnitNode unitNode;
        // IDs 6 and 15 always get a mm/inch-converted unit. IDs 7 and 14 use degrees when the
        // specimen is a nozzle. IDs 12 and 13 take the amplitude unit. Unlisted IDs use the
        // AScan2D unit.
        switch (id) {

        case 6:
            unitNode = DefaultImpactScaleFactory.getMmInchConvertedUnitNode(AScan2D.getUnitNode(nodesLibrary, id));
            break;
        case 7:
            // The nozzle check reads the application's impact model each time, so the unit follows
            // whichever specimen is current.
            if (ImpactTools.isSpecimenNozzle(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getValue())) {
                unitNode = new BasicImpactUnitNode(DegreeUnit.get());
            } else {
                unitNode = DefaultImpactScaleFactory.getMmInchConvertedUnitNode(AScan2D.getUnitNode(nodesLibrary, id));
            }
            break;
        case 14:
            if (ImpactTools.isSpecimenNozzle(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getValue())) {
                unitNode = new BasicImpactUnitNode(DegreeUnit.get());
            } else {
                unitNode = DefaultImpactScaleFactory.getMmInchConvertedUnitNode(BasicImpactUnitNode
                        .get(EnumUnit.MILIMETER));
            }
            break;
        case 15:
            unitNode = DefaultImpactScaleFactory.getMmInchConvertedUnitNode(BasicImpactUnitNode
                    .get(EnumUnit.MILIMETER));
            break;
        // Example: ID 10 on a non-TOFD model gets the converted depth-for-AScan unit; on a TOFD
        // model it falls back to the converted AScan2D unit for that ID.
        case 10:
        case 21:
            if (!modelIsTofd) {
                unitNode = DefaultImpactScaleFactory.getMmInchConvertedUnitNode(nodesLibrary.getDepthForAScanUnitNode());
            } else {
                unitNode = DefaultImpactScaleFactory.getMmInchConvertedUnitNode(AScan2D.getUnitNode(nodesLibrary,id));
            }
            break;
        case 12:
        case 13:
            unitNode = nodesLibrary.getAmpUnitNode();
            break;
        default:
            unitNode = AScan2D.getUnitNode(nodesLibrary, id);
        }
        return unitNode;
    }

}
