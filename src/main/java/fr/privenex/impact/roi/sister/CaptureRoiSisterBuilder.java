/*
 * Classifies how a view relates to a master region view context and builds a sister context for
 * it. The static build derives the view's identification, picks a Sister relationship from the
 * master's axes, and hands that relationship to three factories. build() then asks those factories
 * for the visibility, instance and locked nodes and wraps them, with the master, in a
 * CaptureRoiSisterContext.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.privenex.impact.roi.CaptureRoiIdentification;
import fr.privenex.impact.roi.ICaptureAxis;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

public class CaptureRoiSisterBuilder {

    private final ICaptureRoiViewContext roiViewContextMaster;
    private final ICaptureRoiIdentifiant identification;
    private final Sister sister;
    private final CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory instanceFactory;
    private final CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory visibilityFactory;
    private final CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory lockedFactory;


    /**
     * The relationship is decided once here, so every node this builder later requests follows the
     * same Sister value.
     */
    public static CaptureRoiSisterBuilder build(ICaptureRoiViewContext roiViewContextMaster , IView view){
        ICaptureRoiIdentifiant identification = CaptureRoiIdentification.build(view);
        Sister sister = buildSister(roiViewContextMaster, identification);
        CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory instanceFactory = CaptureRoiSisterInstanceUtil.buildFactory(sister);
        CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory visibilityFactory = CaptureRoiSisterVisibilityUtil.buildFactory(sister);
        CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory lockedFactory = CaptureRoiSisterLockedUtil.buildFactory(sister);

        return new CaptureRoiSisterBuilder(roiViewContextMaster, identification, sister,instanceFactory, visibilityFactory, lockedFactory );
    }

    public CaptureRoiSisterBuilder(ICaptureRoiViewContext roiViewContextMaster, ICaptureRoiIdentifiant identification, Sister sister,
                                   CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory instanceFactory,
                                   CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory visibilityFactory,
                                   CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory lockedFactory) {
        this.roiViewContextMaster = roiViewContextMaster;
        this.identification = identification;
        this.sister = sister;
        this.instanceFactory = instanceFactory;
        this.visibilityFactory = visibilityFactory;
        this.lockedFactory = lockedFactory;

    }

    /**
     * Each call asks the three factories again. The returned context closes these nodes when it is
     * released.
     */
    public ICaptureRoiSisterContext build() {
        INode<Boolean> visibilityNode =  visibilityFactory.buildVisibility(roiViewContextMaster, identification);
        INode<ICaptureRoiInstance> instanceNode = instanceFactory.buildInstance(roiViewContextMaster, identification);
        INode<Boolean> lockedNode = lockedFactory.build(roiViewContextMaster, identification);

        return new CaptureRoiSisterContext(roiViewContextMaster, instanceNode, visibilityNode, lockedNode);
    }

    /**
     * Views of a different type are never sisters. Otherwise, each master axis whose type matches
     * the view's cursor X or Y type sets four flags from its interval type, and exactly one of
     * them is true. A later matching axis overwrites the flags set by an earlier one, and a single
     * axis can match both cursors.
     */
    private static Sister buildSister(ICaptureRoiViewContext roiViewContextMaster, ICaptureRoiIdentifiant identification) {

        boolean axeXConnecteToRoiXAsXAxis = false;
        boolean axeXConnecteToRoiXAsXAxisFullSize = false;
        boolean axeXConnecteToRoiXAsYAxis = false;
        boolean axeXConnecteToRoiXAsYAxisFullSize = false;

        boolean axeYConnecteToRoiYAsYAxis = false;
        boolean axeYConnecteToRoiYAsYAxisFullSize = false;
        boolean axeYConnecteToRoiYAsXAxis = false;
        boolean axeYConnecteToRoiYAsXAxisFullSize = false;


        if (roiViewContextMaster.getIdentifiantView().getType() != identification.getType()) {
            return Sister.different;
        }


        for (ICaptureAxisContext axisContext : roiViewContextMaster.getRoiAxisContext()) {
            ICaptureAxis axis = axisContext.getAxisNode().getValue();

            // For the X cursor, Extensible sets AsXAxis, Fixed sets AsXAxisFullSize, dimX sets
            // AsYAxis, and dimY sets AsYAxisFullSize.
            if(identification.getCursorXType() == axis.getType()) {
                axeXConnecteToRoiXAsXAxis = axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.Extensible;
                axeXConnecteToRoiXAsXAxisFullSize = axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.Fixed;
                axeXConnecteToRoiXAsYAxis = axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.dimX;
                axeXConnecteToRoiXAsYAxisFullSize = axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.dimY;
            }

            // For the Y cursor the dim mapping is swapped: dimY sets AsXAxis and dimX sets
            // AsXAxisFullSize. Extensible and Fixed behave as they do for X.
            if(identification.getCursorYType() == axis.getType()) {
                axeYConnecteToRoiYAsYAxis = axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.Extensible;
                axeYConnecteToRoiYAsYAxisFullSize = axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.Fixed;
                axeYConnecteToRoiYAsXAxis = axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.dimY;
                axeYConnecteToRoiYAsXAxisFullSize= axis.getTypeInterval() == ICaptureAxisContext.TypeInterval.dimX;
            }
        }



        // The checks run in order and the first match wins. For example, an X cursor on a dimX
        // axis and a Y cursor on a dimY axis give sameAxis; dimY and dimX give sameAxisInverted.
        // An Extensible X axis with a dimY Y axis gives xAxisExtensibleAndYaxisEqYaxis.
        if (axeXConnecteToRoiXAsYAxis && axeYConnecteToRoiYAsXAxis) {
            return Sister.sameAxis;
        } else if (axeXConnecteToRoiXAsYAxisFullSize && axeYConnecteToRoiYAsXAxisFullSize) {
            return Sister.sameAxisInverted;
        } else if ((axeXConnecteToRoiXAsXAxis || axeXConnecteToRoiXAsXAxisFullSize) && axeYConnecteToRoiYAsXAxis) {
            return Sister.xAxisExtensibleAndYaxisEqYaxis;
        } else if ((axeXConnecteToRoiXAsXAxis || axeXConnecteToRoiXAsXAxisFullSize) && axeYConnecteToRoiYAsXAxisFullSize) {
            return Sister.xAxisExtensibleAndYaxisEqXaxis;
        } else if ((axeYConnecteToRoiYAsYAxis || axeYConnecteToRoiYAsYAxisFullSize) && axeXConnecteToRoiXAsYAxis) {
            return Sister.yAxisExtensibleAndXaxisEqXaxis;
        } else if ((axeYConnecteToRoiYAsYAxis || axeYConnecteToRoiYAsYAxisFullSize) && axeXConnecteToRoiXAsYAxisFullSize) {
            return Sister.yAxisExtensibleAndXaxisEqYaxis;
        }


        // Reached when no axis matched a cursor, or when the pair fits none of the cases above,
        // such as both axes being Extensible.
        return Sister.different;

    }

    /**
     * The relationship value that the instance, visibility and locked factories receive to shape
     * the nodes they build.
     */
    public enum Sister {
        sameAxis,
        sameAxisInverted,
        xAxisExtensibleAndYaxisEqYaxis,
        xAxisExtensibleAndYaxisEqXaxis,
        yAxisExtensibleAndXaxisEqXaxis,
        yAxisExtensibleAndXaxisEqYaxis,
        different
    }

}
