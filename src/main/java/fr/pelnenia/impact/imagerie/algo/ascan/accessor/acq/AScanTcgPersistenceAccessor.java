/*
 * Wraps another A-scan accessor for persistence display. Live time, sample and saturation queries
 * go straight to the wrapped accessor. A second, cached sample list is read lazily from one shot's
 * column of the remnant grid. The grid holds state shared with anything else using it, and clear
 * resets it.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanPersistenceAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.review.data.standard.ISampleData;

public class AScanTcgPersistenceAccessor
        implements IAScanPersistenceAccessor
{
    private final IAScanAccessor acc;
    private final IFrameGrid remnentGrid;
    private final FloatList cachedSamples;

    public AScanTcgPersistenceAccessor(IAScanAccessor acc,
                                 IFrameGrid remnentGrid,
                                 int numTir)
    {
        this.acc = acc;
        this.remnentGrid = remnentGrid;
        // The cached list has one entry per grid row and reads the grid's sample at (numTir, y) on
        // each access. An empty cell gives NaN, so gaps stay distinguishable from zero. The
        // wrapped accessor's offset index for shot 0 is taken once here.
        this.cachedSamples = new FloatAdaptedList(remnentGrid.getYSize(), acc.getOffsetIndex(0),
                y -> {
            ISampleData sampleData = remnentGrid.getSampleAt(numTir, y);
            return sampleData != null ? sampleData.getValue() : Float.NaN;
        });
    }

    // -------------------------------------------------------------------------------------------

    @Override
    public void clear()
    {
        // Resets the shared remnant grid itself, so every reader of that grid sees it cleared.
        remnentGrid.reset();
    }

    @Override
    public double getStartTime()
    {
        return acc.getStartTime();
    }

    @Override
    public double getEndTime()
    {
        return acc.getEndTime();
    }

    @Override
    public double getTimePeriod()
    {
        return acc.getTimePeriod();
    }

    @Override
    public FloatList getSamples()
    {
        return acc.getSamples();
    }

    @Override
    public BooleanList getSaturationSampleFlags()
    {
        return acc.getSaturationSampleFlags();
    }

    @Override
    public boolean persistenceRunning()
    {
        return false;
    }

    @Override
    public double getCachedTimePeriod()
    {
        // Spreads the live time span over the cached samples. For 1000 live samples, 250 cached
        // samples and a 0.01 period, it gives 1000 / 250 × 0.01 = 0.04. The division is done in
        // float, so an empty grid gives infinity or NaN and no exception.
        return (float) acc.getSamples().size() / cachedSamples.size() * acc.getTimePeriod();
    }

    @Override
    public FloatList getCachedSamples()
    {
        return cachedSamples;
    }

    @Override
    public float[] updateCache()
    {
        return null;
    }
}
