/*
 * Turns the ROI drawn in a view into index and time ranges along the ray paths of one skew. Each
 * node gets an ROI on the Distance and Depth axes, either the view's own or one rebuilt from the
 * sister axis intervals. It also projects the limited ray-path list through the current coordinate
 * system. It then keeps only the slice of rays that belongs to this view's skew and asks
 * CaptureRoiXZProjector for the times at which each ray crosses the ROI. The multi-time node
 * yields crossing intervals per ray, and the shot node yields runs of consecutive rays that cross.
 * The time node reduces the multi-time result to one enclosing interval per ray.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.privenex.impact.roi.instance.CaptureRoiEmptyInstance;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.projector.CaptureRoiXZProjector;
import fr.privenex.impact.roi.sister.CaptureRoiSisterInstanceUtil;

import java.util.ArrayList;
import java.util.List;

public final class CaptureRoiViewVraiUtil {
    private CaptureRoiViewVraiUtil() {
    }

    /**
     * Produces one CaptureMultiInterval1D per ray of the skew slice, in ray order; a ray that
     * never crosses the ROI gets an empty one.
     */
    public static class CaptureRoiVraiToIndexMultiTimeIntervalNode extends AComputeNode<List<CaptureMultiInterval1D>> {
        private final IRONode<ICaptureRoiInstance> roiInstanceNode;
        private final IListRONode<RayPath> raypathListNode;
        private final int skewIndex;
        private final int skewCount;

        public CaptureRoiVraiToIndexMultiTimeIntervalNode(final ICaptureRoiViewContext context) {
            super(null);
            // Rays are read from the limited list after projection through the coordinate system
            // node. Both the ROI and this list are registered as dependencies, so the result is
            // recomputed when either changes.
            final CoordSystemRaypathProjectorNode node = new CoordSystemRaypathProjectorNode(
                    context.getRaypathContext().getCoordSystemNode());
            raypathListNode = new ProjectedRaypathListNode(context.getRaypathContext().getLimitedRaypathListNode(),
                    node);
            roiInstanceNode = buildRoiVraiInstanceNode(context);
            addDependency(roiInstanceNode);
            addDependency(raypathListNode);
            skewIndex = context.getIdentifiantView().getSkewId();
            skewCount = context.getIdentifiantView().getSkewCount();
        }

        @Override
        public List<CaptureMultiInterval1D> computePropertyValue() {
            final ICaptureRoiInstance roiInstance = roiInstanceNode.getValue();
            final ObservableListCore raypathList = (ObservableListCore) raypathListNode.getValue();
            // Rays are split into skewCount equal slices and only slice skewIndex is used. For
            // example, 10 rays with 3 skews gives 3 rays per skew, so skew 2 covers indices 6 to 8
            // and ray 9 falls in no slice. A skewCount of zero throws ArithmeticException.
            final int nbShotSkew = raypathList.size() / skewCount;
            final List<RayPath> raypathListSkew = raypathList.subList(skewIndex * nbShotSkew,
                    skewIndex * nbShotSkew + nbShotSkew);
            final List<CaptureMultiInterval1D> result = new ArrayList<>();
            for (final RayPath raypath : raypathListSkew) {
                final List<Double> times = new CaptureRoiXZProjector(roiInstance, raypath).times();
                final List<CaptureInterval1D> intervals = new ArrayList<>();
                // Crossing times are paired in order, (0,1), (2,3) and so on, and each pair
                // becomes one interval inside the ROI. An odd trailing time is dropped, so [1, 2,
                // 5, 6, 7] gives [1,2] and [5,6].
                if (times.size() > 1) {
                    for (int i = 0; i < times.size(); i += 2) {
                        final int i1 = i + 1;
                        if (i1 < times.size()) {
                            intervals.add(new CaptureInterval1D(times.get(i), times.get(i1)));
                        }
                    }
                }
                result.add(new CaptureMultiInterval1D(intervals));
            }

            return result;
        }

    }

    /**
     * Returns an ROI on the Distance and Depth axes. When the view's cursors are already Distance
     * by Depth, the context's own ROI node is reused as is. Otherwise the ROI is rebuilt from the
     * intervals that CaptureRoiSisterInstanceUtil derives for those two axes.
     */
    private static IRONode<ICaptureRoiInstance> buildRoiVraiInstanceNode(final ICaptureRoiViewContext context) {
        if (context.getIdentifiantView().getCursorXType() == EnumDimension.Distance
                && context.getIdentifiantView().getCursorYType() == EnumDimension.Depth) {
            return context.getRoiInstanceNode();
        }

        final INode<CaptureInterval1D> intervalXNode = CaptureRoiSisterInstanceUtil.buildIntervalNode(context,
                context.getRoiAxisContext().getAxisContext(EnumDimension.Distance));
        final INode<CaptureInterval1D> intervalYNode = CaptureRoiSisterInstanceUtil.buildIntervalNode(context,
                context.getRoiAxisContext().getAxisContext(EnumDimension.Depth));

        return new AComputeNode<ICaptureRoiInstance>(ICaptureRoiInstance.class, intervalXNode, intervalYNode) {
            @Override
            public ICaptureRoiInstance computePropertyValue() {
                final CaptureInterval1D intervalX = intervalXNode.getValue();
                final CaptureInterval1D intervalY = intervalYNode.getValue();

                // If either axis has no interval, the ROI is the shared empty instance, which the
                // callers then project like any other ROI.
                if (intervalX == null || intervalY == null) {
                    return CaptureRoiEmptyInstance.EMPTY_INSTANCE;
                }

                // Arguments go as x min, y min, x max, y max, with distance as x and depth as y.
                return CaptureRoiRectangleInstance.build(intervalX.getMin(), intervalY.getMin(), intervalX.getMax(),
                        intervalY.getMax());
            }
        };
    }

    /**
     * Produces ranges of ray indices, counted from the start of this skew's slice rather than the
     * full list, over which consecutive rays cross the ROI.
     */
    public static class CaptureRoiVraiToIndexShotIntervalNode extends AComputeNode<CaptureMultiInterval1D> {
        private final IRONode<ICaptureRoiInstance> roiInstanceNode;
        private final IListRONode<RayPath> raypathListNode;
        private final int skewIndex;
        private final int skewCount;

        public CaptureRoiVraiToIndexShotIntervalNode(final ICaptureRoiViewContext context) {
            super(CaptureMultiInterval1D.class);
            final CoordSystemRaypathProjectorNode node = new CoordSystemRaypathProjectorNode(
                    context.getRaypathContext().getCoordSystemNode());
            raypathListNode = new ProjectedRaypathListNode(context.getRaypathContext().getLimitedRaypathListNode(),
                    node);
            skewIndex = context.getIdentifiantView().getSkewId();
            skewCount = context.getIdentifiantView().getSkewCount();
            roiInstanceNode = buildRoiVraiInstanceNode(context);
            addDependency(roiInstanceNode);
            addDependency(raypathListNode);
        }

        @Override
        public CaptureMultiInterval1D computePropertyValue() {
            final ICaptureRoiInstance roiInstance = roiInstanceNode.getValue();
            final ObservableListCore raypathList = (ObservableListCore) raypathListNode.getValue();
            final int nbShotSkew = raypathList.size() / skewCount;
            final List<RayPath> raypathListSkew = raypathList.subList(skewIndex * nbShotSkew,
                    skewIndex * nbShotSkew + nbShotSkew);
            // indexMin starts at the last slice index and indexMax at zero, so the first crossing
            // ray of a run sets both. inside records whether the previous ray crossed.
            int index = 0;
            int indexMin = raypathListSkew.size() - 1;
            int indexMax = 0;
            boolean inside = false;
            final List<CaptureInterval1D> intervals = new ArrayList<>();

            for (final RayPath raypath : raypathListSkew) {
                final List<Double> times = new CaptureRoiXZProjector(roiInstance, raypath).times();

                // A ray counts as crossing when it has at least two times, which is the same
                // condition under which the multi-time node yields an interval.
                if (times.size() > 1) {
                    inside = true;
                    if (index < indexMin) {
                        indexMin = index;
                    }
                    if (index > indexMax) {
                        indexMax = index;
                    }

                } else {
                    // The first missing ray after a run closes that run; for example, rays 2, 3
                    // and 4 crossing followed by ray 5 missing gives [2, 4].
                    if (inside) { // sortie de la ROI
                        intervals.add(new CaptureInterval1D(indexMin, indexMax));
                        indexMin = raypathList.size() - 1;
                        indexMax = 0;
                        inside = false;
                    }
                }
                index++;
            }

            // A run still open after the last ray is closed here, so a run that ends on the final
            // ray of the slice is kept.
            if (inside) { // end of scan
                intervals.add(new CaptureInterval1D(indexMin, indexMax));
            }

            return new CaptureMultiInterval1D(intervals);
        }

    }

    /**
     * Collapses each ray's crossing intervals into one interval from their smallest start to their
     * largest end, keeping one entry per ray in the same order.
     */
    public static class CaptureRoiVraiToIndexTimeIntervalNode extends AComputeNode<CaptureMultiInterval1D> {
        private final IRONode<List<CaptureMultiInterval1D>> multiTimeIntervalNode;

        public CaptureRoiVraiToIndexTimeIntervalNode(final IRONode<List<CaptureMultiInterval1D>> multiTimeIntervalNode) {
            super(CaptureMultiInterval1D.class);

            this.multiTimeIntervalNode = multiTimeIntervalNode;
            // Its only dependency is the multi-time node passed in, so it follows that node's skew
            // and ROI.
            addDependency(multiTimeIntervalNode);
        }

        @Override
        public CaptureMultiInterval1D computePropertyValue() {
            final List<CaptureMultiInterval1D> multiTimeIntervals = multiTimeIntervalNode.getValue();
            final List<CaptureInterval1D> list = new ArrayList<>();

            for (final CaptureMultiInterval1D intervals : multiTimeIntervals) {
                // A ray with no intervals keeps whatever bounds Range starts with.
                final CaptureRoiViewSpecimenUtil.Range range = new CaptureRoiViewSpecimenUtil.Range();
                for (final CaptureInterval1D interval : intervals) {
                    if (interval.getMin() < range.min) {
                        range.min = interval.getMin();
                    }
                    if (interval.getMax() > range.max) {
                        range.max = interval.getMax();
                    }
                }
                list.add(new CaptureInterval1D(range.min, range.max));
            }

            return new CaptureMultiInterval1D(list);
        }

    }

}
