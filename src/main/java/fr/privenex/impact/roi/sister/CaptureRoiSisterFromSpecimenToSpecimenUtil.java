/*
 * Builds the node graphs for a region of interest in a specimen view that mirrors a region from
 * another specimen view. The instance node reads the scan searches from the specimen context and
 * moves each matching raypath of the current skew into its scan's frame. It then cuts each raypath
 * to the searched time interval, projects it to 2D, and bounds all projected segment endpoints in
 * a rectangle. Visibility reuses the master region's visibility node unchanged, and the locked
 * node wraps the view lock with two Fixed interval types. The instance factory accepts only a
 * specimen view context and throws otherwise.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiRaypathContext;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewSpecimenContext;
import fr.privenex.impact.roi.instance.CaptureRoiEmptyInstance;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.util.List;

public class CaptureRoiSisterFromSpecimenToSpecimenUtil {
    private CaptureRoiSisterFromSpecimenToSpecimenUtil() {

    }

    public static class CaptureRoiSisterFromSpecimenToSpecimenInstanceFactory implements CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory {
        @Override
        public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext context, ICaptureRoiIdentifiant identifiant) {
            ICaptureRoiViewSpecimenContext specimenContext = null;
            if(context instanceof ICaptureRoiViewSpecimenContext) {
                specimenContext = (ICaptureRoiViewSpecimenContext) context;
            }

            // A non-specimen or null context is rejected before delegating to the node's build
            // method.
            if(specimenContext == null) {
                throw new RuntimeException();
            }

            return CaptureRoiSpecimenInstanceNode.build(specimenContext, identifiant);
        }
    }

    public static class CaptureRoiSisterFromSpecimenToSpecimenVisibilityFactory implements CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory {
        @Override
        public INode<Boolean> buildVisibility(ICaptureRoiViewContext context, ICaptureRoiIdentifiant roiIdentifiant) {
            // The sister returns the master's own visibility node, so both show and hide together.
            return context.getRoiMaster().getVisibilityNode();
        }
    }

    public static class CaptureRoiSisterFromSpecimenToSpecimenLockedFactory implements CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory {
        @Override
        public INode<Boolean> build(ICaptureRoiViewContext context, ICaptureRoiIdentifiant roiIdentifiant) {
            // Wraps the view's locked node together with two external nodes that both hold the
            // Fixed interval type.
            return new CaptureRoiSisterLockedUtil.CaptureLockedNode(context.getLockedNode(), NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed), NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed));
        }
    }

    /**
     * Computes, in projected view coordinates, the bounding rectangle of every searched raypath
     * portion.
     */
    private static class CaptureRoiSpecimenInstanceNode extends AComputeNode<ICaptureRoiInstance> {
        private final IListRONode<Repere3D> reperes3Dnodes;
        private final IListRONode<RayPath3D> raypathListNode;
        private final int skewId;
        private final int skewCount;
        private final IRONode<IRaypathProjector> projectorNode;
        private final IRONode<List<CaptureRoiViewSpecimenUtil.ScanSearch>> specimenContextNode;

        /**
         * Collects the search node and the scan frames from the specimen context. It also builds a
         * projector node for the identifier's view type and salvo from the cursor node manager
         * context.
         */
        public static CaptureRoiSpecimenInstanceNode build(ICaptureRoiViewSpecimenContext context, ICaptureRoiIdentifiant identifiant) {
            IRONode<List<CaptureRoiViewSpecimenUtil.ScanSearch>> specimenToSpecimenContextNode = context.getSpecimenToSpecimenContextNode();
            IListRONode<Repere3D> scanRepere3DNode = context.getRaypathContext().getScanRepere3DNode();
            IRONode<IRaypathProjector> projectorNode = CursorGrObjNodeManager.buildRaypathProjectorNode(identifiant.getViewType(), identifiant.getSalvoId(), RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getContext());
            return new CaptureRoiSpecimenInstanceNode(specimenToSpecimenContextNode, scanRepere3DNode, context.getRaypathContext(), context.getIdentifiantView().getSkewId(), context.getIdentifiantView().getSkewCount(), projectorNode);
        }

        public CaptureRoiSpecimenInstanceNode(IRONode<List<CaptureRoiViewSpecimenUtil.ScanSearch>> specimenContextNode, IListRONode<Repere3D> reperes3Dnodes, ICaptureRoiRaypathContext context, int skewId, int skewCount, IRONode<IRaypathProjector> projectorNode) {
            super(ICaptureRoiInstance.class);
            this.specimenContextNode = specimenContextNode;
            this.reperes3Dnodes = reperes3Dnodes;
            this.skewId = skewId;
            this.skewCount = skewCount;
            this.projectorNode = projectorNode;
            this.raypathListNode = context.getRaypathListNode();

            // Only the search node is a dependency, so a change limited to raypaths, frames or
            // projector does not by itself trigger recomputation.
            addDependency(specimenContextNode);
        }

        @Override
        public ICaptureRoiInstance computePropertyValue() {
            List<CaptureRoiViewSpecimenUtil.ScanSearch> scanSearches = specimenContextNode.getValue();
            // With no searches at all, the result is the shared empty instance rather than a
            // rectangle.
            if(scanSearches.isEmpty()) {
                return CaptureRoiEmptyInstance.EMPTY_INSTANCE;
            }

            ObservableListCore<RayPath3D> raypaths = raypathListNode.getValue();
            ObservableListCore<Repere3D> reperes = reperes3Dnodes.getValue();
            IRaypathProjector projector = projectorNode.getValue();

            // Splits the raypath list into skewCount equal blocks and takes block skewId; for
            // example, 12 raypaths and 3 skews with skewId 1 give stepSize 4 and the sublist
            // [4,8). Any remainder of the division is left out, and a skewCount of zero throws
            // ArithmeticException.
            int stepSize = raypaths.size() / skewCount;
            List<RayPath3D> skewRaypaths = raypaths.subList(stepSize * skewId, stepSize * skewId + stepSize);

            // Bounds start at opposite infinities; if no segment contributes, the rectangle is
            // built with these infinite values.
            double minRoiX = Double.POSITIVE_INFINITY;
            double maxRoiX = Double.NEGATIVE_INFINITY;
            double minRoiY = Double.POSITIVE_INFINITY;
            double maxRoiY = Double.NEGATIVE_INFINITY;

            for(CaptureRoiViewSpecimenUtil.ScanSearch scanSearch: scanSearches) {
                if(!scanSearch.valid) {
                    continue;
                }
                // The search's index selects the frame of the scan it refers to.
                Repere3D repere = reperes.get(scanSearch.index);

                int roiIndex = 0;
                // The n-th interval pairs with the n-th raypath of the skew block, so roiIndex
                // also advances on invalid intervals to keep that alignment.
                for(CaptureInterval1D multiInterval: scanSearch.captureMultiInterval1D) {
                    if(multiInterval.isInvalid()) {
                        roiIndex++;
                        continue;
                    }
                    RayPath3D rayPath3D = skewRaypaths.get(roiIndex);
                    RayPath3D transform = CaptureRoiSisterFromSpecimenToSpecimenUtil.transform(rayPath3D, repere);
                    // The raypath is cut to the searched time range before projection, so only the
                    // searched portion reaches the view.
                    RayPath3D limitedRayPath3D = transform.limit(multiInterval.getMin(), multiInterval.getMax());
                    RayPath limit = projector.project(limitedRayPath3D);
                    for(int i = 0; i < limit.getNbSegments(); i++) {
                        double startTime = limit.startTime(i);
                        double endTime = limit.endTime(i);

                        // Segments whose end time does not exceed their start time are skipped.
                        if(startTime < endTime) {
                            Point2d pointStart = limit.getPosition(startTime);
                            Point2d pointEnd = limit.getPosition(endTime);

                            // Only the two segment endpoints are used, which treats each projected
                            // segment as straight between them.
                            double minX = Math.min(pointStart.getX(), pointEnd.getX());
                            double maxX = Math.max(pointStart.getX(), pointEnd.getX());
                            double minY = Math.min(pointStart.getY(), pointEnd.getY());
                            double maxY = Math.max(pointStart.getY(), pointEnd.getY());

                            if(minX < minRoiX) {
                                minRoiX = minX;
                            }

                            if(maxX > maxRoiX) {
                                maxRoiX = maxX;
                            }

                            if(minY < minRoiY) {
                                minRoiY = minY;
                            }

                            if(maxY > maxRoiY) {
                                maxRoiY = maxY;
                            }
                        }

                    }
                    roiIndex++;
                }
            }

            return CaptureRoiRectangleInstance.build(minRoiX, minRoiY, maxRoiX, maxRoiY);
        }
    }

    /**
     * Works on copies of the coordinate and time arrays, so the scan transformation, applied in
     * place on the copied coordinates, leaves the input raypath unchanged.
     */
    private static RayPath3D transform(RayPath3D originalRaypath, Repere3D scanRepere) {
        double[] originalTrajectoires = originalRaypath.trajectoires.clone();
        double[] originalTps = originalRaypath.tps.clone();
        Transformation3D scanTransformation3D = Transformation3D.repere(scanRepere);
        scanTransformation3D.applyOnPoints(originalTrajectoires, 0, 3, 3);
        return new RayPath3D(originalTrajectoires, originalTps);
    }
}
