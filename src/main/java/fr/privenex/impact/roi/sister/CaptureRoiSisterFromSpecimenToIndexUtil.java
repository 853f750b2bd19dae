/*
 * Builds the node graphs for a region of interest shown in an index view that mirrors a region
 * from a specimen view. It produces three nodes: a rectangle instance, a visibility flag and a
 * locked flag. The instance factory picks one interval node from the specimen context for each of
 * the two cursor dimensions, then combines them into a computed rectangle that recomputes when
 * either interval changes. For the Soundpath dimension, a private compute node reduces the time
 * multi-interval to a single interval, either the current shot's range or the span of all valid
 * ranges. The instance and visibility factories both accept only a specimen view context and throw
 * otherwise.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil;
import fr.privenex.impact.roi.CaptureRoiVisibilityAdapter;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewSpecimenContext;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;

import java.util.ArrayList;
import java.util.List;

public final class CaptureRoiSisterFromSpecimenToIndexUtil {
    private CaptureRoiSisterFromSpecimenToIndexUtil() {
    }

    /**
     * Builds a rectangle whose X and Y extents come from the intervals of the identifier's two
     * cursor dimensions.
     */
    public static class CaptureRoiSisterFromSpecimenToIndexInstanceFactory implements CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory {
        @Override
        public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
            ICaptureRoiViewSpecimenContext specimenContext = null;
            if(context instanceof ICaptureRoiViewSpecimenContext) {
                specimenContext = (ICaptureRoiViewSpecimenContext) context;
            }

            // Any context that is not a specimen view context, including null, ends here with an
            // unchecked exception.
            if(specimenContext == null) {
                throw new RuntimeException();
            }

            IRONode<CaptureInterval1D> xNode = buildInternal(specimenContext, identifiant.getCursorXType());
            IRONode<CaptureInterval1D> yNode = buildInternal(specimenContext, identifiant.getCursorYType());

            // Both interval nodes are passed as dependencies, so the rectangle follows their
            // current values; for example, X [2,5] and Y [10,30] give corners (2,10) and (5,30).
            return new AComputeNode<ICaptureRoiInstance>(ICaptureRoiInstance.class, xNode, yNode) {
                @Override
                public ICaptureRoiInstance computePropertyValue() {
                    CaptureInterval1D xInterval = xNode.getValue();
                    CaptureInterval1D yInterval = yNode.getValue();
                    return CaptureRoiRectangleInstance.build(xInterval.getMin(), yInterval.getMin(), xInterval.getMax(), yInterval.getMax());
                }
            };
        }

        /**
         * Maps a cursor dimension to the node that supplies its extent. Increment, Shot and Scan
         * reuse the context's nodes directly, while Soundpath needs a new node that reduces the
         * time multi-interval using the shot position.
         */
        private IRONode<CaptureInterval1D> buildInternal(ICaptureRoiViewSpecimenContext context, EnumDimension dimension) {
            switch (dimension) {
                case Increment: {
                    return context.getIncrementIntervalNode();
                }
                case Shot: {
                    return context.getShotIntervalNode();
                }
                case Soundpath: {
                    return new CaptureRoiSpecimenToIndexTimeIntervalNode(context, context.getTimeIntervalNode(), context.getRaypathContext().getPositionNode(EnumDimension.Shot));
                }
                case Scan: {
                    return context.getScanIntervalNode();
                }
                // Any other dimension has no specimen interval and is rejected.
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }
    }

    public static class CaptureRoiSisterFromSpecimenToIndexVisibiliyFactory implements CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory {
        @Override
        public INode<Boolean> buildVisibility(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
            ICaptureRoiViewSpecimenContext specimenContext = null;
            if(context instanceof ICaptureRoiViewSpecimenContext) {
                specimenContext = (ICaptureRoiViewSpecimenContext) context;
            }

            if(specimenContext == null) {
                throw new RuntimeException();
            }

            List<CaptureRoiVisibilityAdapter.VisibilityIntervalAdapterNode> nodeList = new ArrayList<>();
            // When neither axis is Scan, one adapter pairs the specimen scan interval node with
            // the scan position node. When either axis is Scan, the list stays empty and only the
            // master visibility node drives the result.
            if(!(EnumDimension.Scan == identifiant.getCursorXType() || EnumDimension.Scan == identifiant.getCursorYType())) {
                nodeList.add(new CaptureRoiVisibilityAdapter.VisibilityIntervalAdapterNode(specimenContext.getScanIntervalNode(), context.getRaypathContext().getPositionNode(EnumDimension.Scan)));
            }

            return new CaptureRoiVisibilityAdapter.VisibilityAdapterNode(nodeList, context.getRoiMaster().getVisibilityNode());
        }
    }

    public static class CaptureRoiSisterFromSpecimenToIndexLockedFactory implements CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory {
        @Override
        public INode<Boolean> build(ICaptureRoiViewContext context, ICaptureRoiIdentifiant roiIdentifiant) {
            // Wraps the view's locked node together with two external nodes that both hold the
            // Fixed interval type.
            return new CaptureRoiSisterLockedUtil.CaptureLockedNode(context.getLockedNode(), NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed), NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed));
        }
    }

    /**
     * Reduces a time multi-interval to one interval, selected by the shot position when the
     * multi-interval holds one entry per shot.
     */
    private static class CaptureRoiSpecimenToIndexTimeIntervalNode extends AComputeNode<CaptureInterval1D> {
        private final IRONode<CaptureMultiInterval1D> multiIntervalNode;
        private final IAdjustableNode<Double> shotNode;
        /**
         * Expected entry count of a per-shot multi-interval, fixed once from the source at
         * construction.
         */
        public final int nbTirs;

        public CaptureRoiSpecimenToIndexTimeIntervalNode(ICaptureRoiViewContext context, IRONode<CaptureMultiInterval1D> multiIntervalNode, IAdjustableNode<Double> shotNode) {
            super(CaptureInterval1D.class);

            this.multiIntervalNode = multiIntervalNode;
            this.addDependency(multiIntervalNode);
            this.shotNode = shotNode;
            this.addDependency(shotNode);

            // The source instance is cast to IIBSTSrc, so a source of another type makes
            // construction fail.
            IIBSTSrc instance = (IIBSTSrc) context.getIdentifiantView().getViewContextImpact().getSourceNode().getInstance();
            try {
                int nbSequence = instance.getNbSequence();

                int nbTir = instance.getNbTir();

                // Uses the shot count when both the sequence and shot counts exceed one, the
                // sequence count when only sequences exceed one, and otherwise the shot count. For
                // example, 4 sequences and 1 shot give 4, while 1 sequence and 8 shots give 8.
                if(nbSequence > 1 && nbTir > 1) {
                    nbTirs = nbTir;
                } else if(nbSequence > 1) {
                    nbTirs = nbSequence;
                } else {
                    nbTirs = nbTir;
                }
            } catch (InterruptedException e) {
                // An interruption while reading the counts aborts construction with an unchecked
                // exception.
                throw new RuntimeException(e);
            }
        }

        @Override
        public CaptureInterval1D computePropertyValue() {
            CaptureMultiInterval1D value = multiIntervalNode.getValue();
            // When the sizes match, the shot position, truncated by intValue, indexes the
            // interval; a missing entry yields an invalid interval instead of a rectangle edge.
            if(value.size() == nbTirs) {
                CaptureInterval1D captureInterval1D = value.getCaptureInterval1D(shotNode.getValue().intValue());
                if(captureInterval1D == null) {
                    return CaptureInterval1D.buildInvalid();
                }
                // Returns a new interval built from the stored interval's bounds.
                return new CaptureInterval1D(captureInterval1D.getMin(), captureInterval1D.getMax());
            }

            // Otherwise the result spans every valid interval, starting from the Range defaults;
            // for example, [1,3], an invalid entry and [2,6] give [1,6].
            CaptureRoiViewSpecimenUtil.Range range = new CaptureRoiViewSpecimenUtil.Range();
            for(CaptureInterval1D interval: value) {
                if(interval.isInvalid()) {
                    continue;
                }
                if(interval.getMin() < range.min) {
                    range.min = interval.getMin();
                }

                if(interval.getMax() > range.max) {
                    range.max = interval.getMax();
                }
            }

            return new CaptureInterval1D(range.min, range.max);
        }
    }
}
