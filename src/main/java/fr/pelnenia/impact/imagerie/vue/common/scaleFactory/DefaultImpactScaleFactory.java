/*
 * Builds a view's scales from an axis number. The label comes from the bundle tool and the unit
 * node from the node library through getUnitNode, and the result is an ImpactScaleGrObj placed at
 * the bottom for horizontal scales and at the left for vertical ones. getUnitNode and
 * getMmInchConvertedUnitNode switch millimetre units to inches when the application uses inches.
 * getScaleBackgroundColor, which AImpactScaleGrObj calls on construction and on reset, maps the
 * same axis numbers and the unit to a theme colour.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SectionsConverterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SoundpathDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.BasicImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ATFMProfileShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ATFMShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.FTPShotUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;
import fr.pelnenia.visudck.us.ibst.ui.BundleTool;
import fr.pelnenia.visudck.us.ibst.ui.factories.IScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;

import java.awt.Color;

/**
 * Implementation of the scales factory
 */
public class DefaultImpactScaleFactory implements IScalesFactory{

    private final INodesSupport nodesLibrary;
    private final IIbstViewContext viewContext;

    public DefaultImpactScaleFactory(IIbstViewContext viewContext, INodesSupport nodesLibrary) {
        this.viewContext = viewContext;
        this.nodesLibrary = nodesLibrary;
    }

    /**
     * Build the horizontal scale of the given axis, using impact units.
     */
    @Override
    public ABasicScaleGrObj buildScaleAxisH(int axisQte) {
        // The view's source instance is cast to IIBSTSrc, so the view context must hold such a
        // source; its concatenation flag is passed to the axis-name lookup.
        String label = BundleTool.getAxisName(axisQte, ((IIBSTSrc) viewContext.getSourceNode().getInstance()).isConcatenation());
        ABasicScaleGrObj scale = new ImpactScaleGrObj(label, axisQte, getUnitNode(nodesLibrary, axisQte), true);
        // Makes getLabel() append the unit name.
        scale.setUnitVisible(true);
        return scale;
    }

    /**
     * Build the vertical scale of the given axis, using impact units.
     */
    @Override
    public ABasicScaleGrObj buildScaleAxisV(int axisQte) {
        String label = BundleTool.getAxisName(axisQte, ((IIBSTSrc) viewContext.getSourceNode().getInstance()).isConcatenation());
        ABasicScaleGrObj scale = new ImpactScaleGrObj(label, axisQte, getUnitNode(nodesLibrary, axisQte), false);
        scale.setUnitVisible(true);
        return scale;
    }

    public static IUnitNode getUnitNode(INodesSupport nodesLibrary, int validDim) {
        // The nozzle check reads the application model on every call, but it only decides whether
        // axis 7 is converted to inches.
        boolean isNozzle = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()
                .getGeometrieNode().getNozzleNode().getValue() != null;
        // Axes 6, 14, 15 and 17 to 20 may be converted to inches, and axis 7 only when there is no
        // nozzle. Axes 10 and 21 share the A-scan depth node, and 12 and 13 share the amplitude
        // node. Any other axis, including 5 and 23, which getScaleBackgroundColor does handle,
        // returns null.
        switch (validDim) {
            case 6:
                return getMmInchConvertedUnitNode(nodesLibrary.getIncrementUnitNode());
            case 7:
                IUnitNode scanningUnitNode = nodesLibrary.getBalayageUnitNode();
                return isNozzle ? scanningUnitNode : getMmInchConvertedUnitNode(scanningUnitNode);
            case 12:
                return nodesLibrary.getAmpUnitNode();
            case 10:
                return nodesLibrary.getDepthForAScanUnitNode();
            case 21:
                return nodesLibrary.getDepthForAScanUnitNode();
            case 13:
                return nodesLibrary.getAmpUnitNode();
            case 11:
                return nodesLibrary.getFrequencyUnitNode();
            case 2:
                return nodesLibrary.getNumSequenceUnitNode();
            case 3:
                return nodesLibrary.getNumTirUnitNode();
            case 4:
                return nodesLibrary.getNumVoieUnitNode();
            case 17:
                return getMmInchConvertedUnitNode(nodesLibrary.getXUnitNode());
            case 18:
                return getMmInchConvertedUnitNode(nodesLibrary.getYUnitNode());
            case 19:
                return getMmInchConvertedUnitNode(nodesLibrary.getZUnitNode());
            case 20:
                return getMmInchConvertedUnitNode(nodesLibrary.getRUnitNode());
            case 14:
                return getMmInchConvertedUnitNode(BasicImpactUnitNode.get(EnumUnit.MILIMETER));
            case 15:
                return getMmInchConvertedUnitNode(BasicImpactUnitNode.get(EnumUnit.MILIMETER));
            case 22:
                return nodesLibrary.getThetaUnitNode();
            default:
                break;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static IUnitNode getMmInchConvertedUnitNode(IUnitNode unitNode) {
        IUnitNode result = unitNode;
        // The unit is converted only when inches are preferred and the node currently holds a
        // millimetre unit. For example, a mm node under the inch setting becomes a node wrapping
        // MmToInchUnit of that unit, and any other node is returned as is.
        if (ImpactUnitTools.get().useInch() && ImpactUnitTools.get().isMmUnit(unitNode.getValue())) {
            // A new node is created on each call, so repeated calls never return the same
            // converted node.
            result = new BasicImpactUnitNode(new MmToInchUnit(unitNode.getValue()));
        }

        return result;
    }

    public static Color getScaleBackgroundColor(int axisQte, IUnit unit) {
        // Uses the same axis numbers as getUnitNode, plus 5 and 23; any other axis falls back to
        // the general view background colour.
        switch (axisQte) {
            case 6:
                return UiColorFactory.General.View.Scale.INCREMENT;
            case 7:
                return UiColorFactory.General.View.Scale.SCANNING;
            case 12:
                return UiColorFactory.General.View.Scale.AMPLITUDE;
            case 5:
            case 10:
            case 21:
                // An inch wrapper is unwrapped so the colour depends on the original unit, not on
                // the display conversion.
                if (unit instanceof MmToInchUnit) {
                    return getColor(((MmToInchUnit) unit).getOriginalUnit());
                } else {
                    return getColor(unit);
                }
            case 13:
                return UiColorFactory.General.View.Scale.AMPLITUDE;
            case 11:
                return UiColorFactory.General.View.Scale.FREQUENCY;
            case 2:
                return UiColorFactory.General.View.Scale.SEQUENCE;
            case 3:
                // These three shot unit types take the X colour instead of the shot colour.
                if (unit instanceof FTPShotUnit || unit instanceof ATFMShotUnit || unit instanceof ATFMProfileShotUnit) {
                    return UiColorFactory.General.View.Scale.X;
                } else {
                    return UiColorFactory.General.View.Scale.SHOT;
                }
            case 4:
                return UiColorFactory.General.View.Scale.CHANNEL;
            case 17:
                return UiColorFactory.General.View.Scale.X;
            case 18:
                return UiColorFactory.General.View.Scale.Y;
            case 19:
                return UiColorFactory.General.View.Scale.Z;
            case 14:
                return UiColorFactory.General.View.Scale.U;
            case 15:
                return UiColorFactory.General.View.Scale.V;
            case 23:
                return UiColorFactory.General.View.Scale.DEPTH;
            default:
                break;
        }

        return UiColorFactory.General.View.BACKGROUND;
    }

    private static Color getColor(IUnit unit){
        Color result;
        // Section units give the depth colour, except sound-path depth in mm, whether it is held
        // directly or as the target of a sections converter. That case, and any other unit
        // including null, gives the time colour.
        if (unit instanceof ISectionsUnit && !(unit instanceof SoundpathDepthMilimeterUnit) &&
                !(unit instanceof SectionsConverterUnit && ((SectionsConverterUnit)unit).getTargetUnit() instanceof SoundpathDepthMilimeterUnit)) {
            result = UiColorFactory.General.View.Scale.DEPTH;
        } else {
            result = UiColorFactory.General.View.Scale.TIME;
        }
        return result;
    }
}
