/*
 * Serves a C-scan replay view with fixed rendering settings and precomputed data ranges. Settings
 * handed in at construction are returned unchanged. Time extents come from the shot data, and
 * depth extents come from following each shot's ray path, so depths exist only when the raypath
 * provider really supplies paths. The progressive grid is held as a Future and only waited on when
 * it is asked for. X positions go through the scan axis accessor, while Y values are passed
 * through as they are.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.rel;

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
import fr.m2m.capture.collection.list.tools.FloatListTools;

import java.awt.image.IndexColorModel;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CScanAccessorRelecture implements IProgressiveScanAccessor {

    private final IRaypathProvider raypathProvider;
    private final EnumDataType dataType;
    private final boolean dataLossEnabled;
    private final boolean isTofd;
    private final boolean isCylindreLongi;
    private final double radius;
    private final IAxisPositionAccessor scanPositionAccessor;
    private final float echRef;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;

    /**
     * Grid still being built elsewhere; it is kept unresolved so that building this accessor never
     * waits for it.
     */
    private final Future<IProgressiveGrid> grid;
    private final float minStartTime;
    private final float maxEndTime;
    private final float minStartDepth;
    private final float maxEndDepth;

    public CScanAccessorRelecture(IDataAccess access,
                                  IRaypathProvider raypathProvider,
                                  EnumDataType dataType,
                                  boolean dataLossEnabled,
                                  boolean isTofd,
                                  boolean isCylindreLongi,
                                  double radius,
                                  IAxisPositionAccessor scanPositionAccessor,
                                  float echRef,
                                  IndexColorModel colorModel,
                                  float minColorThreshold,
                                  float maxColorThreshold,
                                  MagFilter magFilter,
                                  Future<IProgressiveGrid> grid) {

        this.raypathProvider = raypathProvider;
        this.dataType = dataType;
        this.dataLossEnabled = dataLossEnabled;
        this.isTofd = isTofd;
        this.isCylindreLongi = isCylindreLongi;
        this.radius = radius;
        this.scanPositionAccessor = scanPositionAccessor;
        this.echRef = echRef;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;

        this.grid = grid;

        // Each fold builds a list of access.getShotCount() values, element i being the time of
        // shot i, and reduces it with Math.min or Math.max; for example, start times 2.0, 1.5 and
        // 3.0 give 1.5. The count here comes from the data access, whereas getShotCount() below
        // asks the raypath provider.
        this.minStartTime = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), access::getStartTime)
                .asFloat(), Math::min);

        this.maxEndTime = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), access::getEndTime)
                .asFloat(), Math::max);

        // hasTrajets and getRayPath run during construction, so raypathProvider must be assigned
        // above this point; moving that assignment below would make them read a null field.
        if (hasTrajets()) {
            // Each shot's start-time depth is found by following its ray path up to that time and
            // the smallest is kept; the end-time depths below are folded with the maximum instead.
            this.minStartDepth = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), shotIndex -> UVGateAlgo.computeCartesianDepth(getRayPath(shotIndex), access.getStartTime(shotIndex)))
                    .asFloat(), Math::min);

            this.maxEndDepth = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), shotIndex -> UVGateAlgo.computeCartesianDepth(getRayPath(shotIndex), access.getEndTime(shotIndex)))
                    .asFloat(), Math::max);
        } else {
            // Without ray paths no depth can be derived, so both depth bounds are NaN and
            // getMinDepth and getMaxDepth return NaN.
            this.minStartDepth = Float.NaN;
            this.maxEndDepth = Float.NaN;
        }
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() throws InterruptedException {
        // Blocks until the grid future completes. A cancelled build is reported as
        // InterruptedException, an interrupt while waiting propagates as is, and a build that
        // threw is rethrown unchecked with its original cause.
        try {
            return grid.get();
        } catch (CancellationException e) {
            throw new InterruptedException();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    @Override
    public boolean hasTrajets() {
        // Only an ImportLawNoRaypathProvider counts as having no ray paths; any other provider
        // type is taken to supply them.
        return !(raypathProvider instanceof ImportLawNoRaypathProvider);
    }

    @Override
    public int getShotCount() {
        return raypathProvider.getShotCount();
    }

    @Override
    public RayPath3D getRayPath(int traceIndex) {

        // The provider returns a flat array of four doubles per path point, x, y, z then time; the
        // loop splits them into three coordinates per point and a separate time array.
        double[] raypathLocal = raypathProvider.getRaypathLocal(traceIndex, null);

        // Example: a 12-element array gives 3 points, so points has 9 slots and times 3; elements
        // 4 to 6 fill points[3..5] and element 7 fills times[1].
        double[] points = new double[3 * raypathLocal.length / 4];
        double[] times = new double[raypathLocal.length / 4];
        for (int i = 0; i < raypathLocal.length / 4; i++) {
            points[3 * i] = raypathLocal[4 * i];
            points[3 * i + 1] = raypathLocal[4 * i + 1];
            points[3 * i + 2] = raypathLocal[4 * i + 2];
            times[i] = raypathLocal[4 * i + 3];
        }

        return new RayPath3D(points, times);
    }

    @Override
    public EnumDataType getDataType() {
        return this.dataType;
    }

    @Override
    public boolean isDataLossEnable() {
        return this.dataLossEnabled;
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
        // Converts a scan position to an X index through the scan axis accessor's own mapping.
        return scanPositionAccessor.getIndex(position);
    }

    @Override
    public double getYIndex(double position) {
        // The Y value is returned unchanged, so callers must already pass an index rather than a
        // physical position.
        return position;
    }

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
        return colorModel;
    }

    @Override
    public float getMinColorThreshold() {
        return minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold() {
        return maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter() {
        return magFilter;
    }
}
