package fr.pelnenia.impact.v3d.datanodes;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.BasicRaypathProvider;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Specialization of {@link AV3DDataNode} where data is a grid.
 *
 */
public class V3DDataGridNode extends AV3DDataNode<V3DDataGrid>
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

        /** Data Access. */
        private final IDataAccess dataAccess;

        /** Path provider giving the 3D ray paths from path definition. */
        private final IRaypathProvider raypathProvider;

        /** Trigger node for data update. */
        private final IRONode<Double> dynamicNode;

        /** Reset node notified on data update. */
        private final EmbeddedControlUS.ResetDataNode resetNode;

        /**
         * Construct the task factory.
         *
         * @param dataAccess      the data access
         * @param raypathProvider the raypath provider
         * @param dynamicNode     the trigger node to use
         * @param resetNode       the reset node
         * @param geometrieNode   the geometry node
         */
        public TaskFactory(final IDataAccess dataAccess, final IRaypathProvider raypathProvider, final IRONode<Double> dynamicNode,
                           final EmbeddedControlUS.ResetDataNode resetNode, final GeometrieNode geometrieNode)
        {
            super();
            this.dataAccess = dataAccess;
            this.dynamicNode = dynamicNode;
            this.resetNode = resetNode;
            // The adapter is chosen once, from the geometry value at construction time. A later
            // geometry change does not alter the provider used here.
            this.raypathProvider = (geometrieNode.getValue() instanceof Cao2D5 && raypathProvider instanceof BasicRaypathProvider) ?
                                       new TrueRaypathProvider.TrueRaypathProviderAdapter((BasicRaypathProvider) raypathProvider) :
                                       raypathProvider;
        }

        @Override
        public ALazyTask<V3DDataGrid> buildTask()
        {
            // Reset listeners are notified when the task is built, before it runs. The trigger
            // value, however, is read later inside run.
            this.resetNode.dataUpdated();
            return new ALazyTask<V3DDataGrid>()
            {
                @Override
                public V3DDataGrid run() throws Exception
                {
                    // Get the value of the dynamicNode as a float for the cell values.
                    final float dynamicValue = dynamicNode.getValue().floatValue();

                    // Compute the raypaths
                    final RayPath3D[] rayPaths3D = V3DDataTools.computeRaypath(dataAccess, raypathProvider, false);

                    // Compute the grid with the correct dimension
                    final double[] gridBounds = V3DDataTools.computeGridBounds(dataAccess, rayPaths3D);
                    // Clamp grid size to IMAGE_SIZE
                    final int xSize = Math.min(IMAGE_SIZE, MathUtil.ceilPow2((int)((gridBounds[3] - gridBounds[0]) / 2D)));
                    // Half the extent is rounded up to a power of two, then capped at IMAGE_SIZE.
                    // For example, an extent of 100 gives 50, rounded up to 64.
                    final int ySize = Math.min(IMAGE_SIZE, MathUtil.ceilPow2((int)((gridBounds[4] - gridBounds[1]) / 2D)));
                    final int zSize = Math.min(IMAGE_SIZE, MathUtil.ceilPow2((int)((gridBounds[5] - gridBounds[2]) / 2D)));

                    final V3DDataGrid dataGrid = new V3DDataGrid(xSize, ySize, zSize, gridBounds[0], gridBounds[1], gridBounds[2], gridBounds[3], gridBounds[4], gridBounds[5]);

                    // Compute the values of the cells
                    final IntIterator frameIdIterator = dataAccess.getFrameIds().iterator();
                    while (frameIdIterator.hasNext())
                    {
                        final int frameId = frameIdIterator.next();

                        // Checked once per frame so a cancelled computation stops between frames.
                        checkCancelled();

                        final float timer = dataAccess.getTimer(frameId);
                        final IntList coders = dataAccess.getCoders(frameId);

                        final Repere3D ref = Repere3D.fromArray(raypathProvider.getRepereTransducer(timer, coders));

                        // Move the ray paths into the transducer reference of the frame
                        final int nbShot = dataAccess.getShotCount();
                        final RayPath3D[] rayPaths3DOnRef = new RayPath3D[nbShot];
                        for (int shot = 0; shot < nbShot; ++shot)
                        {
                            if (rayPaths3D[shot] != null)
                            {
                                // The shared ray paths are copied before being moved, because the
                                // transform works in place and must not alter them for later
                                // frames.
                                final double[] points = Arrays.copyOf(rayPaths3D[shot].trajectoires, rayPaths3D[shot].trajectoires.length);
                                // Points are packed as x, y, z triples, so the point count is the
                                // length divided by 3.
                                Transformation3D.repere(ref).applyOnPoints(points, 0, points.length / 3, 3);
                                rayPaths3DOnRef[shot] = new RayPath3D(points, rayPaths3D[shot].tps);
                            }
                        }
                        V3DDataTools.fillGridData(dataGrid, dataAccess, dynamicValue, rayPaths3DOnRef, frameId);
                    }

                    return dataGrid;
                }
            };
        }

    } // End Class TaskFactory

    /**
     * Create a data grid node.
     *
     * @param dataAccess      The data access.
     * @param raypathProvider The path provider.
     * @param dynamicNode     The trigger node.
     * @param resetNode       The reset node.
     * @param geometrieNode   The geometry node.
     * @param dependencies    Other dependencies.
     */
    public V3DDataGridNode(final IDataAccess dataAccess, final IRaypathProvider raypathProvider, final IRONode<Double> dynamicNode,
                           final EmbeddedControlUS.ResetDataNode resetNode, final GeometrieNode geometrieNode, final IRONode<?> ...dependencies)
    {
        // The reset node is passed as an initial dependency, while the others are added after
        // construction. Unlike the multi-source node, the trigger node is not registered here.
        super(V3DDataGrid.class, new TaskFactory(dataAccess, raypathProvider, dynamicNode, resetNode, geometrieNode), EXECUTOR, resetNode);
        addDependencies(dependencies);
        addDependencies(geometrieNode);
    }

}
