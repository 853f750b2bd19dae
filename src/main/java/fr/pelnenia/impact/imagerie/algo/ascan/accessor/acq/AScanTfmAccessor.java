/*
 * Serves one shot's A-scan from an FTP data grid. The caller supplies the time window and step,
 * and the samples are read lazily from a grid stored row by row. Each row is one time sample and
 * each column is one shot.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.data.FtpDataAccessor;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;

public class AScanTfmAccessor implements IAScanAccessor
{
    private final double startTime;
    private final FloatList samples;
    private final double endTime;
    private final double timePeriod;

    public AScanTfmAccessor(FtpDataAccessor ftpDataAccessor,
                            int numTir,
                            int numRafale,
                            int numPorte,
                            double startTime,
                            double endTime,
                            double timePeriod)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.timePeriod = timePeriod;

        // Gate number 200 selects the raw FTP data; any other gate uses the regular FTP data for
        // the burst.
        FTPData ftpData = (numPorte == 200) ? ftpDataAccessor.getFtpDataRaw(numRafale) :ftpDataAccessor.getFtpData(numRafale);

        this.samples = new FloatList()
        {
            @Override
            public int size()
            {
                // The sample count is the grid height, one value per time row.
                return ftpData.getHeight();
            }

            @Override
            public float get(int i)
            {
                // Row-major lookup: column numTir of row i. For example, width 64, shot 3 and row
                // 2 read element 3 + 64 × 2 = 131.
                return ftpData.getGrid()[numTir + ftpData.getWidth() * i];
            }
        };
    }

    @Override
    public double getStartTime()
    {
        return startTime;
    }

    @Override
    public double getEndTime()
    {
        return endTime;
    }

    @Override
    public double getTimePeriod()
    {
        return timePeriod;
    }

    @Override
    public FloatList getSamples()
    {
        return samples;
    }

    @Override
    public BooleanList getSaturationSampleFlags()
    {
        // This data source provides no saturation flags, and callers get an exception instead of a
        // list.
        throw new UnsupportedOperationException();
    }
}
