/*
 * Holds the settings a progressive side-view scan reader needs and answers its queries, mostly
 * with values fixed at construction. The constructor walks every shot once to find the earliest
 * start time and latest end time. When ray paths exist, it also finds the shallowest start depth
 * and deepest end depth by pushing those times through each shot's ray path. getYIndex measures
 * depth from that minimum start depth in depthStep units, so it yields NaN when there are no ray
 * paths. The grid arrives as a Future, and only getProgressiveGrid waits on it.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.side_view.rel;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.access.raypath.ImportLawNoRaypathProvider;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.m2m.capture.collection.list.adapted.DoubleAdaptedList;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.tools.FloatListTools;

import java.awt.image.IndexColorModel;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SideViewAccessorRelecture implements IProgressiveScanAccessor {

    private final boolean dataLossEnabled;
    private final boolean isTofd;
    private final boolean isCylindreLongi;
    private final double radius;
    private final IAxisPositionAccessor scanPositionAccessor;
    private final double depthStep;
    private final float echRef;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;
    private final Future<IProgressiveGrid> grid;
    private final IRaypathProvider raypathProvider;
    private final float minStartTime;
    private final float maxEndTime;
    private final float minStartDepth;
    private final float maxEndDepth;

    public SideViewAccessorRelecture(IDataAccess dataAccess,
                                     IRaypathProvider raypathProvider,
                                     boolean dataLossEnabled,
                                     boolean isTofd,
                                     boolean isCylindreLongi,
                                     double radius,
                                     IAxisPositionAccessor scanPositionAccessor,
                                     double depthStep,
                                     float echRef,
                                     IndexColorModel colorModel,
                                     float minColorThreshold,
                                     float maxColorThreshold,
                                     MagFilter magFilter,
                                     Future<IProgressiveGrid> grid) {
        // Assigned first because hasTrajets and getRayPath, called later in this constructor, both
        // read it.
        this.raypathProvider = raypathProvider;
        this.dataLossEnabled = dataLossEnabled;
        this.isTofd = isTofd;
        this.isCylindreLongi = isCylindreLongi;
        this.radius = radius;
        this.scanPositionAccessor = scanPositionAccessor;
        this.depthStep = depthStep;
        this.echRef = echRef;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
        this.grid = grid;

        // Earliest start time over all shots, with each double converted to float before the
        // Math::min reduction; maxEndTime below mirrors it with end times and Math::max.
        this.minStartTime =
                FloatListTools.accumulate(
                        new DoubleAdaptedList(dataAccess.getShotCount(), dataAccess::getStartTime)
                                .asFloat(),
                        Math::min);
        this.maxEndTime =
                FloatListTools.accumulate(
                        new DoubleAdaptedList(dataAccess.getShotCount(), dataAccess::getEndTime)
                                .asFloat(),
                        Math::max);
        if (hasTrajets()) {
            this.minStartDepth =
                    FloatListTools.accumulate(
                            new FloatAdaptedList(
                                    dataAccess.getShotCount(),
                                    i -> {
                                        // A non-finite start time maps to positive infinity so it
                                        // can never win the min. Math.min returns NaN if either
                                        // argument is NaN, so one unfiltered NaN shot would spoil
                                        // the whole result.
                                        float startTime = dataAccess.getStartTime(i);
                                        return !Float.isFinite(startTime)
                                                ? Float.POSITIVE_INFINITY
                                                : (float)
                                                        UVGateAlgo.computeCartesianDepth(
                                                                getRayPath(i), startTime);
                                    }),
                            Math::min);
            this.maxEndDepth =
                    FloatListTools.accumulate(
                            new FloatAdaptedList(
                                    dataAccess.getShotCount(),
                                    i -> {
                                        // Same guard as for start depths, but with negative
                                        // infinity so a non-finite end time never wins the max.
                                        float endTime = dataAccess.getEndTime(i);
                                        return !Float.isFinite(endTime)
                                                ? Float.NEGATIVE_INFINITY
                                                : (float)
                                                        UVGateAlgo.computeCartesianDepth(
                                                                getRayPath(i), endTime);
                                    }),
                            Math::max);
        } else {
            // Without ray paths no depth can be computed, and this NaN carries through getYIndex.
            this.minStartDepth = Float.NaN;
            this.maxEndDepth = Float.NaN;
        }
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() throws InterruptedException {
        try {
            // Blocks until the grid task finishes.
            return grid.get();
        } catch (CancellationException e) {
            // a cancelled task is reported as an interruption
            throw new InterruptedException();
        } catch (ExecutionException e) {
            // The task's own failure is unwrapped from ExecutionException and rethrown unchecked.
            throw new RuntimeException(e.getCause());
        }
    }

    @Override
    public boolean hasTrajets() {
        // necessary to handle yPosition
        return !(raypathProvider instanceof ImportLawNoRaypathProvider);
    }

    @Override
    public int getShotCount() {
        // The shot count comes from the ray path provider, while the constructor's time and depth
        // bounds are sized by dataAccess.getShotCount().
        return raypathProvider.getShotCount();
    }

    @Override
    public RayPath3D getRayPath(int shotIndex) {
        // The buffer packs four doubles per point: x, y, z, then one value for the probes array.
        // Integer division drops any trailing elements beyond a multiple of four; for example, 12
        // doubles give 3 points, 9 coordinates and 3 probe values.
        double[] buffer = raypathProvider.getRaypathLocal(shotIndex, null);
        double[] coordinates = new double[3 * buffer.length / 4];
        double[] probes = new double[buffer.length / 4];
        for (int i = 0; i < buffer.length / 4; i++) {
            coordinates[3 * i] = buffer[4 * i];
            coordinates[3 * i + 1] = buffer[4 * i + 1];
            coordinates[3 * i + 2] = buffer[4 * i + 2];
            probes[i] = buffer[4 * i + 3];
        }
        return new RayPath3D(coordinates, probes);
    }

    @Override
    public EnumDataType getDataType() {
        // Always amplitude, whatever the data source holds.
        return EnumDataType.AMPLITUDE;
    }

    @Override
    public boolean isDataLossEnable() {
        return dataLossEnabled;
    }

    @Override
    public boolean isTofd() {
        return isTofd;
    }

    @Override
    public float getAmpRef() {
        return echRef;
    }

    @Override
    public float getMinTime() {
        return minStartTime;
    }

    @Override
    public float getMaxTime() {
        return maxEndTime;
    }

    @Override
    public float getMinDepth() {
        return minStartDepth;
    }

    @Override
    public float getMaxDepth() {
        return maxEndDepth;
    }

    @Override
    public double getXIndex(double position) {
        // The index along the scan axis is delegated entirely to the position accessor.
        return scanPositionAccessor.getIndex(position);
    }

    @Override
    public double getYIndex(double depth) { return (depth - minStartDepth) / depthStep; }

    @Override
    public boolean isCylindreLongi() {
        return isCylindreLongi;
    }

    @Override
    public double getRadius() {
        return radius;
    }

    @Override
    public IndexColorModel getIndexColorModel() {
        return this.colorModel;
    }

    @Override
    public float getMinColorThreshold() {
        return this.minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold() {
        return this.maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter() {
        return this.magFilter;
    }


}
