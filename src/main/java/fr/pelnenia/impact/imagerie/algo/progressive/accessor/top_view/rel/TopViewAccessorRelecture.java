/*
 * Serves a top-view progressive scan with settings and data ranges fixed when it is built, plus a
 * grid that may still be computing in the background. The constructor folds the start and end
 * times of every shot of the data access into one time range and copies the depth and distance
 * bounds, so the data access itself is not kept. Ray paths are fetched from the raypath provider
 * on each call and reshaped into separate point and time arrays. The grid is only awaited when
 * getProgressiveGrid is called, and that call can block until the computation finishes.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.top_view.rel;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.access.raypath.ImportLawNoRaypathProvider;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.m2m.capture.collection.list.adapted.DoubleAdaptedList;
import fr.m2m.capture.collection.list.tools.FloatListTools;

import java.awt.image.IndexColorModel;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TopViewAccessorRelecture implements IProgressiveScanAccessor
{

    /**
     * Source of the shot count and ray paths; hasTrajets also tests its concrete type.
     */
    private final IRaypathProvider raypathProvider;

    private final boolean dataLossEnabled;

    private final boolean isTofd ;

    private final boolean isCylindreLongi;

    /**
     * NaN when isCylindreLongi is false, as the factory in this document builds it; only
     * meaningful for a longitudinal cylinder.
     */
    private final double radius;

    private final IAxisPositionAccessor scanPositionAccessor;

    private final float echRef;

    private final EnumDataType dataType;

    private final IndexColorModel colorModel;

    private final float minColorThreshold;

    private final float maxColorThreshold;

    private final MagFilter magFilter;

    /**
     * Held as a future so that construction never waits for the grid computation.
     */
    private final Future<IProgressiveGrid> grid;

    private final float minStartTime;

    private final float maxEndTime;

    private final float startDepth;

    private final float endDepth;

    private final float depthStep;

    private final float startDistance;

    private final float endDistance;

    private final float distanceStep;

    public TopViewAccessorRelecture( IDataAccess data, IRaypathProvider raypathProvider, boolean dataLossEnabled,
                                     boolean isTofd,boolean isCylindreLongi, double radius,  IAxisPositionAccessor scanPositionAccessor,
                                     float echRef, EnumDataType dataType, IndexColorModel colorModel, float minColorThreshold,
                                     float maxColorThreshold, MagFilter magFilter, Future<IProgressiveGrid> grid )
    {
        this.raypathProvider = raypathProvider;
        this.dataLossEnabled = dataLossEnabled;
        this.isTofd = isTofd;
        this.isCylindreLongi = isCylindreLongi;
        this.radius = radius;
        this.scanPositionAccessor = scanPositionAccessor;
        this.echRef = echRef;
        this.dataType = dataType;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
        this.grid = grid;
        // Folds the per-shot start times with Math.min into the earliest start of any shot; start
        // times 2.0, 1.5 and 3.0 give 1.5. The values are converted to float first.
        this.minStartTime = FloatListTools.accumulate(new DoubleAdaptedList(data.getShotCount(), data::getStartTime).asFloat(),
                                                      Math::min);
        // Same fold with Math.max over end times, giving the latest end of any shot.
        this.maxEndTime = FloatListTools.accumulate(new DoubleAdaptedList(data.getShotCount(), data::getEndTime).asFloat(), Math::max);
        this.startDepth = data.getStartDepth();
        this.endDepth = data.getEndDepth();
        this.depthStep = data.getDepthStep();
        this.startDistance = data.getStartDistance();
        this.endDistance = data.getEndDistance();
        this.distanceStep = data.getDistanceStep();
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() throws InterruptedException
    {
        try
        {
            // Blocks until the background computation finishes; once done, repeated calls return
            // the same result.
            return this.grid.get();
        }
        catch ( CancellationException e )
        {
            throw new InterruptedException();
        }
        catch ( ExecutionException e1 )
        {
            throw new RuntimeException( e1.getCause() );
        }
    }

    @Override
    public boolean hasTrajets()
    {
        // Ray paths count as unavailable only when the provider is an ImportLawNoRaypathProvider
        // or a subclass of it.
        return !( this.raypathProvider instanceof ImportLawNoRaypathProvider );
    }

    @Override
    public int getShotCount()
    {
        return this.raypathProvider.getShotCount();
    }

    @Override
    public RayPath3D getRayPath( int shotIndex )
    {
        // The local path comes back flat, four values per point: x, y, z and then time.
        double[] raypathLocal = this.raypathProvider.getRaypathLocal( shotIndex, null );
        // Integer division sizes the outputs from the point count; 8 values give 2 points, so xyz
        // gets 6 entries and t gets 2.
        double[] xyz = new double[3 * raypathLocal.length / 4];
        double[] t = new double[raypathLocal.length / 4];
        // Point k's coordinates go to indices 3k to 3k+2 and its time to index k, keeping both
        // arrays aligned by point.
        for ( int k = 0; k < raypathLocal.length / 4; k++ )
        {
            xyz[3 * k + 0] = raypathLocal[4 * k + 0];
            xyz[3 * k + 1] = raypathLocal[4 * k + 1];
            xyz[3 * k + 2] = raypathLocal[4 * k + 2];
            t[k] = raypathLocal[4 * k + 3];
        }
        return new RayPath3D( xyz, t );
    }

    @Override
    public EnumDataType getDataType()
    {
        return this.dataType;
    }

    @Override
    public boolean isDataLossEnable()
    {
        return this.dataLossEnabled;
    }

    @Override
    public boolean isTofd()
    {
        return this.isTofd;
    }

    @Override
    public float getAmpRef()
    {
        return this.echRef;
    }

    @Override
    public float getMinTime()
    {
        return this.minStartTime;
    }

    @Override
    public float getMaxTime()
    {
        return this.maxEndTime;
    }

    @Override
    public float getMinDepth()
    {
        return this.startDepth;
    }

    @Override
    public float getMaxDepth()
    {
        return this.endDepth;
    }

    @Override
    public double getXIndex( double position )
    {
        // X positions go through the scan position accessor, whereas Y uses the linear formula
        // below.
        return this.scanPositionAccessor.getIndex( position );
    }

    @Override
    public double getYIndex( double position )
    {
        // Fractional grid index along distance; with startDistance 10, distanceStep 0.5 and
        // position 12 the result is 4.0. Positions before the start give negative values, and a
        // zero step gives an infinite or NaN index, not an exception.
        return ( position - this.startDistance ) / this.distanceStep;
    }

    @Override
    public boolean isCylindreLongi()
    {
        return this.isCylindreLongi;
    }

    @Override
    public double getRadius()
    {
        return this.radius;
    }

    @Override
    public IndexColorModel getIndexColorModel()
    {
        return this.colorModel;
    }

    @Override
    public float getMinColorThreshold()
    {
        return this.minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold()
    {
        return this.maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter()
    {
        return this.magFilter;
    }
}
