/*
 * Serves a C-scan replay view for a mechanical scan with two position axes; each of X and Y is
 * turned into a fractional grid index by a linear formula over its own axis accessor. Rendering
 * settings handed in are returned unchanged. Time extents are computed once at construction from
 * shot start and end times, and depth extents are derived through the ray paths only when the
 * provider supplies them. The progressive grid is held as a Future and waited on only when
 * requested.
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

public class CScanMecaAccessorRelecture implements IProgressiveScanAccessor {

    private final IRaypathProvider raypathProvider;
    private final EnumDataType dataType;
    private final boolean dataLossEnabled;
    private final boolean isTofd;
    private final boolean isCylindreLongi;
    private final double radius;
    /**
     * Index axis accessor, used only by getYIndex; scanPositionAccessor serves getXIndex.
     */
    private final IAxisPositionAccessor incPositionAccessor;
    private final IAxisPositionAccessor scanPositionAccessor;
    private final float echRef;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;

    /**
     * Grid still being built; it is held unresolved so that construction never blocks on it.
     */
    private final Future<IProgressiveGrid> grid;
    private final float minStartTime;
    private final float maxEndTime;
    private final float minStartDepth;
    private final float maxEndDepth;

    public CScanMecaAccessorRelecture(IDataAccess access,
                                      IRaypathProvider raypathProvider,
                                      EnumDataType dataType,
                                      boolean dataLossEnabled,
                                      boolean isTofd,
                                      boolean isCylindreLongi,
                                      double radius,
                                      IAxisPositionAccessor scanPositionAccessor,
                                      IAxisPositionAccessor incPositionAccessor,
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
        this.incPositionAccessor = incPositionAccessor;
        this.scanPositionAccessor = scanPositionAccessor;
        this.echRef = echRef;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;

        this.grid = grid;

        // Folds per-shot times from the data access, whose shot count may differ from the raypath
        // provider's; for example, end times 4.0, 6.5 and 5.0 give a maximum of 6.5.
        this.minStartTime = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), access::getStartTime)
                .asFloat(), Math::min);

        this.maxEndTime = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), access::getEndTime)
                .asFloat(), Math::max);

        // hasTrajets and getRayPath read raypathProvider, which must therefore be assigned above
        // this call.
        if (hasTrajets()) {
            // Each shot's depth at its start time is found along its ray path, and the minimum is
            // kept; the end-time depths are folded with the maximum.
            this.minStartDepth = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), shotIndex -> UVGateAlgo.computeCartesianDepth(getRayPath(shotIndex), access.getStartTime(shotIndex)))
                    .asFloat(), Math::min);

            this.maxEndDepth = FloatListTools.accumulate(new DoubleAdaptedList(access.getShotCount(), shotIndex -> UVGateAlgo.computeCartesianDepth(getRayPath(shotIndex), access.getEndTime(shotIndex)))
                    .asFloat(), Math::max);
        } else {
            // Without ray paths both depth bounds are NaN, and the depth getters return NaN.
            this.minStartDepth = Float.NaN;
            this.maxEndDepth = Float.NaN;
        }
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() throws InterruptedException {
        // Waits for the grid. A cancelled build becomes InterruptedException, and a failed build
        // is rethrown unchecked with the original cause.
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
        // False only for an ImportLawNoRaypathProvider; any other provider is assumed to give
        // paths.
        return !(raypathProvider instanceof ImportLawNoRaypathProvider);
    }

    @Override
    public int getShotCount() {
        return raypathProvider.getShotCount();
    }

    @Override
    public RayPath3D getRayPath(int traceIndex) {

        // The flat array holds x, y, z and time for each point, four doubles each, and is split
        // into a coordinate array and a time array.
        double[] raypathLocal = raypathProvider.getRaypathLocal(traceIndex, null);

        // For an 8-element array: 2 points, 6 coordinate slots and 2 times; element 3 becomes
        // times[0] and element 7 becomes times[1].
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
        return dataType;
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
        // Linear position-to-index mapping: with a first position of 10.0 and a step of 2.0, a
        // position of 15.0 gives index 2.5. Positions between samples therefore give fractional
        // indices, positions before the first give negative ones, and a zero step gives an
        // infinite or NaN value.
        return (position - scanPositionAccessor.getFirstPosition()) / scanPositionAccessor.getPositionStep();
    }

    @Override
    public double getYIndex(double position) {
        // Same mapping on the index axis. The constructor takes the scan accessor before the index
        // accessor, both of the same type, so swapped arguments would still compile.
        return (position - incPositionAccessor.getFirstPosition()) / incPositionAccessor.getPositionStep();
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
