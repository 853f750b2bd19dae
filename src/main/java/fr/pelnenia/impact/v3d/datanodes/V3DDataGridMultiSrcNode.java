/*
 * Builds one lazily computed 3D data grid from several salvos. When a task is built, the factory
 * notifies every reset node and copies each salvo's trigger value, so the task works from that
 * copy. The task runs in two passes over the salvos: the first merges the bounds of all salvos
 * into one box and keeps the largest ray spacing; the second transforms the ray paths of each
 * frame into that frame's transducer reference and accumulates them into the shared grid. Every
 * grid task of this class runs on one single-thread executor, and the constructor registers the
 * trigger, reset, geometry and extra nodes as dependencies.
 */
package fr.pelnenia.impact.v3d.datanodes;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.BasicRaypathProvider;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.access.raypath.ImportLawNoRaypathProvider;
import fr.pelnenia.impact.access.raypath.TrueRaypathProvider;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.core.node.lazy.ILazyTaskFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.v3d.data.V3DDataGrid;
import fr.pelnenia.impact.v3d.data.V3DDataTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.collection.list.IntList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Specialization of {@link AV3DDataNode} where data is a grid built from several salvos.
 *
 */
public class V3DDataGridMultiSrcNode extends AV3DDataNode<V3DDataGrid> implements IV3DDataGridNode
{

    /** Size of the grid images. */
    private static final int IMAGE_SIZE = GekkoUtil.getApplication().getAppProperties().getImage3dSize();

    /**
     * Execute a single computation at a time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(getTaskThreadFactory(V3DDataGrid.class));

    /**
     * Factory to create the task for the grid creation.
     *
     * @see fr.pelnenia.impact.v3d.data.V3DDataGrid
     *
     */
    private static class TaskFactory implements ILazyTaskFactory<V3DDataGrid>
    {

        /** Identifiers of the salvos. */
        private final Set<Integer> salvoIds;

        /** Data access per salvo. */
        private final Map<Integer, IDataAccess> dataAccessMap;

        /** Raypath provider per salvo. */
        private final Map<Integer, IRaypathProvider> raypathProviderMap;

        /** Trigger node for data update, per salvo. */
        private final Map<Integer, IRONode<Double>> dynamicNodeMap;

        /** Reset node notified on data update, per salvo. */
        private final Map<Integer, EmbeddedControlUS.ResetDataNode> resetNodeMap;

        /** Geometry node. */
        private final GeometrieNode geometrieNode;

        /**
         * Construct the task factory.
         *
         * @param salvoIds           the salvo identifiers
         * @param dataAccessMap      the data access per salvo
         * @param raypathProviderMap the raypath provider per salvo
         * @param dynamicNodeMap     the trigger node per salvo
         * @param resetNodeMap       the reset node per salvo
         * @param geometrieNode      the geometry node
         */
        public TaskFactory(final Set<Integer> salvoIds, final Map<Integer, IDataAccess> dataAccessMap, final Map<Integer, IRaypathProvider> raypathProviderMap,
                           final Map<Integer, IRONode<Double>> dynamicNodeMap,
                           final Map<Integer, EmbeddedControlUS.ResetDataNode> resetNodeMap, final GeometrieNode geometrieNode)
        {
            // Each salvo id is expected to have an entry in the data access, raypath provider and
            // trigger maps, since the task looks them up by id without a null check.
            super();
            this.salvoIds = salvoIds;
            this.dataAccessMap = dataAccessMap;
            this.raypathProviderMap = raypathProviderMap;
            this.dynamicNodeMap = dynamicNodeMap;
            this.resetNodeMap = resetNodeMap;
            this.geometrieNode = geometrieNode;
        }

        /**
         * Runs on the caller's thread when a computation is requested, before the returned task is
         * handed to the executor.
         */
        @Override
        public ALazyTask<V3DDataGrid> buildTask()
        {
            // Reset nodes are notified when the task is built, not when it finishes, so they are
            // told of an update even if the task is later cancelled or returns null.
            this.resetNodeMap.values().forEach(EmbeddedControlUS.ResetDataNode::dataUpdated);
            final Map<Integer, Double> dynamicMap = new HashMap<>();
            // Snapshots each trigger value now; the task reads this copy, so a trigger changing
            // while the task runs does not affect that run.
            this.dynamicNodeMap.forEach((salvoId, node) -> dynamicMap.put(salvoId, node.getValue()));

            return new ALazyTask<V3DDataGrid>()
            {
                @Override
                public V3DDataGrid run() throws Exception
                {
                    // Compute the grid with the correct dimension
                    final double[] gridBounds = new double[] { Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                                                               Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY };

                    // Starts at 1, so the final spacing is never below 1 and the grid sizes below
                    // never come from dividing by a smaller value.
                    double spacing = 1;

                    // First pass: bounds and spacing only, no cell values.
                    for (final int salvoId : salvoIds)
                    {
                        final IDataAccess dataAccess = dataAccessMap.get(salvoId);
                        final IRaypathProvider raypathProvider = raypathProviderMap.get(salvoId);
                        // A salvo with this provider aborts the whole run, even if earlier salvos
                        // were already measured, and the node gets null instead of a grid.
                        if (raypathProvider instanceof ImportLawNoRaypathProvider)
                        {
                            return null;
                        }
                        // The geometry value is read inside the task, so the wrapping follows the
                        // geometry at run time; it is rebuilt the same way in the second pass so
                        // both passes use equivalent providers.
                        final IRaypathProvider adaptedRaypathProvider = (geometrieNode.getValue() instanceof Cao2D5 && raypathProvider instanceof BasicRaypathProvider) ?
                                                                            new TrueRaypathProvider.TrueRaypathProviderAdapter((BasicRaypathProvider) raypathProvider) :
                                                                            raypathProvider;

                        final double[] currentGridBounds = V3DDataTools.computeGridBounds(dataAccess, V3DDataTools.computeRaypath(dataAccess, adaptedRaypathProvider, false));
                        // Indices 0 to 2 hold the minimum x, y, z and 3 to 5 the maximum; taking
                        // min and max gives the box enclosing every salvo. The infinite start
                        // values make the first salvo's bounds win outright.
                        gridBounds[0] = Math.min(gridBounds[0], currentGridBounds[0]);
                        gridBounds[1] = Math.min(gridBounds[1], currentGridBounds[1]);
                        gridBounds[2] = Math.min(gridBounds[2], currentGridBounds[2]);
                        gridBounds[3] = Math.max(gridBounds[3], currentGridBounds[3]);
                        gridBounds[4] = Math.max(gridBounds[4], currentGridBounds[4]);
                        gridBounds[5] = Math.max(gridBounds[5], currentGridBounds[5]);

                        // Keep the largest spacing of all salvos
                        final RayPath3D[] rayPath3Ds = V3DDataTools.computeRaypath(dataAccess, adaptedRaypathProvider, true);
                        // Computed from ray paths requested with the flag set to true, unlike the
                        // paths used for bounds and filling.
                        final double maxSpacing = V3DDataTools.computeMaxSpacing(rayPath3Ds);
                        // Example: salvo spacings 0.5 and 2.4 give 2.4; if all are below 1 the
                        // spacing stays 1.
                        spacing = Math.max(spacing, maxSpacing);
                    }

                    // Clamp each grid dimension to a power of two between 2 and IMAGE_SIZE
                    final int xSize = MathUtil.clamp(MathUtil.floorPow2((int) ((gridBounds[3] - gridBounds[0]) / spacing)), 2, IMAGE_SIZE);
                    // Example: a y extent of 100 with spacing 3 gives (int) 33.3 = 33 cells before
                    // the power-of-two rounding; the result is then held between 2 and IMAGE_SIZE.
                    final int ySize = MathUtil.clamp(MathUtil.floorPow2((int) ((gridBounds[4] - gridBounds[1]) / spacing)), 2, IMAGE_SIZE);
                    final int zSize = MathUtil.clamp(MathUtil.floorPow2((int) ((gridBounds[5] - gridBounds[2]) / spacing)), 2, IMAGE_SIZE);

                    // The grid spans the merged bounds, so every salvo's cells land in the same
                    // coordinate space.
                    final V3DDataGrid dataGrid = new V3DDataGrid(xSize, ySize, zSize, gridBounds[0], gridBounds[1], gridBounds[2], gridBounds[3], gridBounds[4], gridBounds[5]);

                    // Compute the values of the cells
                    for (final int salvoId : salvoIds)
                    {
                        // Second pass: fill cells salvo by salvo into the single grid built above.
                        final IDataAccess dataAccess = dataAccessMap.get(salvoId);
                        final IRaypathProvider raypathProvider = raypathProviderMap.get(salvoId);
                        final IRaypathProvider adaptedRaypathProvider = (geometrieNode.getValue() instanceof Cao2D5 && raypathProvider instanceof BasicRaypathProvider) ?
                                                                            new TrueRaypathProvider.TrueRaypathProviderAdapter((BasicRaypathProvider) raypathProvider) :
                                                                            raypathProvider;
                        // Uses the snapshot taken in buildTask, not the trigger's current value.
                        final float dynamicValue = dynamicMap.get(salvoId).floatValue();
                        // Computed once per salvo and reused for every frame, which is why each
                        // frame works on a copy below.
                        final RayPath3D[] rayPaths3D = V3DDataTools.computeRaypath(dataAccess, adaptedRaypathProvider, false);

                        final IntIterator frameIdIterator = dataAccess.getFrameIds().iterator();
                        while (frameIdIterator.hasNext())
                        {
                            // Frames are visited in the iterator order of the data access.
                            final int frameId = frameIdIterator.next();

                            // Checked once per frame, so a cancellation takes effect between
                            // frames, not in the middle of filling one.
                            checkCancelled();

                            final float timer = dataAccess.getTimer(frameId);
                            final IntList coders = dataAccess.getCoders(frameId);

                            // The transducer reference depends on the frame's timer and coder
                            // values, so it is rebuilt for every frame.
                            final Repere3D ref = Repere3D.fromArray(adaptedRaypathProvider.getRepereTransducer(timer, coders));

                            // Move the ray paths into the transducer reference of the frame
                            final int nbShot = dataAccess.getShotCount();
                            // Sized by shot count; slots stay null for shots without a ray path,
                            // and the grid filling receives those nulls as is.
                            final RayPath3D[] rayPaths3DOnRef = new RayPath3D[nbShot];
                            for (int shot = 0; shot < nbShot; ++shot)
                            {
                                if (rayPaths3D[shot] != null)
                                {
                                    // The copy keeps the transform from altering the shared ray
                                    // paths; transforming them in place would stack the references
                                    // of successive frames.
                                    final double[] points = Arrays.copyOf(rayPaths3D[shot].trajectoires, rayPaths3D[shot].trajectoires.length);
                                    // The flat array is read as x, y, z triplets, so length / 3
                                    // points with a stride of 3.
                                    Transformation3D.repere(ref).applyOnPoints(points, 0, points.length / 3, 3);
                                    rayPaths3DOnRef[shot] = new RayPath3D(points, rayPaths3D[shot].tps);
                                }
                            }
                            // Adds this frame's contribution into the grid, scaled by the salvo's
                            // trigger value as passed.
                            V3DDataTools.fillGridData(dataGrid, dataAccess, dynamicValue, rayPaths3DOnRef, frameId);
                        }
                    }

                    // The grid holds the accumulated contributions of all frames of all salvos.
                    return dataGrid;
                }
            };
        }

    } // End Class TaskFactory

    /**
     * Create a data grid node from several salvos.
     *
     * @param salvoIds           The salvo identifiers.
     * @param dataAccessMap      The data access per salvo.
     * @param raypathProviderMap The path provider per salvo.
     * @param dynamicNodeMap     The trigger node per salvo.
     * @param resetNodeMap       The reset node per salvo.
     * @param geometrieNode      The geometry node.
     * @param dependencies       Other dependencies.
     */
    public V3DDataGridMultiSrcNode(final Set<Integer> salvoIds, final Map<Integer, IDataAccess> dataAccessMap, final Map<Integer, IRaypathProvider> raypathProviderMap,
                                   final Map<Integer, IRONode<Double>> dynamicNodeMap,
                                   final Map<Integer, EmbeddedControlUS.ResetDataNode> resetNodeMap, final GeometrieNode geometrieNode, final List<IRONode<?>> dependencies)
    {
        // No dependencies go through the super constructor; they are all added in the lines after
        // it.
        super(V3DDataGrid.class, new TaskFactory(salvoIds, dataAccessMap, raypathProviderMap, dynamicNodeMap, resetNodeMap, geometrieNode), EXECUTOR);
        // Registering the triggers and reset nodes makes a change in any salvo's value or reset
        // state mark this node for recomputation.
        dynamicNodeMap.values().forEach(dynamicNode -> addDependencies(dynamicNode));
        resetNodeMap.values().forEach(resetDataNode -> addDependencies(resetDataNode));
        dependencies.forEach(dependency -> addDependencies(dependency));
        // The geometry node is a dependency because it decides whether basic raypath providers are
        // wrapped.
        addDependencies(geometrieNode);
    }

}
