/*
 * Holds a fixed set of values gathered by DScanAccessorRelectureFactory.create() and answers
 * IProgressiveScanAccessor queries from them. Each shot's raypath is read from the raypath
 * provider when asked for and split into a coordinate array and a per-point scalar array. Scan
 * positions and times become fractional grid indexes through the scan-axis position accessor and
 * the data access. The grid arrives as a Future, so getProgressiveGrid() is the one call here that
 * can block, while the time and depth range getters throw instead of answering.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.rel;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.access.raypath.ImportLawNoRaypathProvider;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumDataType;

import java.awt.image.IndexColorModel;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DScanAccessorRelecture implements IProgressiveScanAccessor {

    private final IRaypathProvider raypathProvider;
    private final IDataAccess dataAccess;

    private final boolean dataLossEnabled;
    private final boolean isTofd;

    private final boolean isCylindreLongi;
    private final double radius;
    /**
     * Maps a scan-axis position to the X index returned by getXIndex.
     */
    private final IAxisPositionAccessor scanAxisPositionAccessor;

    /**
     * Amplitude reference, computed by the factory as dynamique divided by gain and returned
     * unchanged by getAmpRef.
     */
    private final float echRef;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;

    private final MagFilter magFilter;

    /**
     * Grid that may still be in computation; it is read only through getProgressiveGrid, which
     * waits for it.
     */
    private final Future<IProgressiveGrid> grid;

    /**
     * Stores each argument reference as given without checking it, so a null argument only fails
     * later in the getter that uses it.
     */
    public DScanAccessorRelecture(IRaypathProvider raypathProvider,
                                  IDataAccess dataAccess,
                                  boolean dataLossEnable,
                                  boolean isTofd,
                                  boolean isCylindreLongi,
                                  double radius,
                                  IAxisPositionAccessor scanAxisPositionAccessor,
                                  float echRef,
                                  IndexColorModel colorModel,
                                  float minColorThreshold,
                                  float maxColorThreshold,
                                  MagFilter magFilter,
                                  Future<IProgressiveGrid> grid) {
        super();
        this.raypathProvider = raypathProvider;
        this.dataAccess = dataAccess;
        this.dataLossEnabled = dataLossEnable;
        this.isTofd = isTofd;
        this.isCylindreLongi = isCylindreLongi;
        this.radius = radius;
        this.scanAxisPositionAccessor = scanAxisPositionAccessor;
        this.echRef = echRef;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
        this.grid = grid;
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() throws InterruptedException {
        // Blocks until the grid computation ends; if the waiting thread is interrupted, get itself
        // throws InterruptedException, which propagates unchanged.
        try {
            return grid.get();
        } catch (CancellationException cex) {
            // A cancelled grid computation is reported to callers as an interruption, and the
            // cancellation is not attached as a cause.
            throw new InterruptedException();
        } catch (ExecutionException ex) {
            // A failure inside the grid computation is rethrown unchecked, wrapping its original
            // cause instead of the ExecutionException.
            throw new RuntimeException(ex.getCause());
        }
    }


    /**
     * This accessor gives no time or depth bounds: all four range getters throw, so callers must
     * not depend on them.
     */
    @Override
    public float getMinTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getMaxTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getMinDepth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getMaxDepth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasTrajets() {
        // Evaluated as (provider is an ImportLawNoRaypathProvider || isTofd) ? false : true, so
        // raypaths are reported only for another provider type when isTofd is false.
        return raypathProvider instanceof ImportLawNoRaypathProvider || isTofd ? false : true;
    }

    @Override
    public int getShotCount() {
        return raypathProvider.getShotCount();
    }

    @Override
    public float getAmpRef() {
        return echRef;
    }

    @Override
    public RayPath3D getRayPath(int shotIndex) {
        // each raypath point is stored as 4 values: 3 coordinates followed by one scalar
        final double[] rp = raypathProvider.getRaypathLocal(shotIndex, null);
        // For a 12-value array there are 3 points: pos receives 9 coordinates and aarray 3
        // scalars. Values after the last complete group of four are not copied.
        final double pos[] = new double[3 * rp.length / 4];
        final double aarray[] = new double[rp.length / 4];
        for (int j = 0; j < rp.length / 4; j++) {
            pos[3 * j] = rp[4 * j];
            pos[3 * j + 1] = rp[4 * j + 1];
            pos[3 * j + 2] = rp[4 * j + 2];
            aarray[j] = rp[4 * j + 3];

        }
        return new RayPath3D(pos, aarray);
    }

    @Override
    public EnumDataType getDataType() {
        // Data from this accessor is always reported as amplitude.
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
    public boolean isCylindreLongi() {
        return isCylindreLongi;
    }

    @Override
    public double getRadius() {
        return radius;
    }

    @Override
    public double getXIndex(double pos) {
        return scanAxisPositionAccessor.getIndex(pos);
    }

    @Override
    public double getYIndex(double time) {
        // Gives a fractional row index: with a minimum start time of 10, a time step of 0.5 and a
        // time of 12, the result is (12 - 10) / 0.5 = 4.0. A time before the start gives a
        // negative index.
        return (time - dataAccess.getMinStartTime()) / dataAccess.getTimeStep();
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
