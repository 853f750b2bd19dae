/*
 * Regular signal whose samples are read directly from gate data for one shot, with start time,
 * period and count fixed at construction.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;

/**
 * Implémentation d'un IRegularSignalData avec acces direct a des samples
 */
public class PatchWorkRegularSignalData extends ARegularSignalData
{

    private final SignalGateData gateData;
    /**
     * Public and mutable: changing it makes later reads use another shot's samples.
     */
    public int shotId;

    public PatchWorkRegularSignalData(float startTime, float samplingPeriod, int sampleCount, int shotId, SignalGateData gateData)
    {
        super(startTime, samplingPeriod, sampleCount);
        this.shotId = shotId;
        this.gateData = gateData;
    }

    @Override
    public float getSampleValue(int sampleIndex)
    {
        // The shot's array is fetched again on every read, and an index past its end throws
        // ArrayIndexOutOfBoundsException.
        final float[] signals = gateData.getSamples(shotId);
        return signals[sampleIndex];
    }

  }
