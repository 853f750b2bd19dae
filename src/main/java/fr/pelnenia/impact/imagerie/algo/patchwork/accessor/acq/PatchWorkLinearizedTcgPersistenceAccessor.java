/*
 * Supplies per-shot signals for a linearized gate view, with sample values read from the S-scan
 * persistence grid of one channel and gate. The time window and a per-shot sample offset come from
 * a wrapped patchwork accessor, and the superclass is built from the gate data accessor. getSignal
 * builds one signal per shot on first request and caches it, so later calls for that shot return
 * the same object. Each sample value is read from the grid at the moment it is asked for.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.awt.image.IndexColorModel;
import java.util.HashMap;

public class PatchWorkLinearizedTcgPersistenceAccessor extends LinearizedGatePatchWorkAccessor {

    /**
     * Source of start time, end time and offset index for every shot. It is public and non-final,
     * so replacing it changes results for shots not yet cached only.
     */
    public IPatchWorkAccessor patchWorkAccessor;
    private final IFrameGrid persistenceGrid;
    /**
     * Signals cached by shot index; entries are never removed.
     */
    private final HashMap<Integer, ISignalData> signalMap = new HashMap<>();

    public PatchWorkLinearizedTcgPersistenceAccessor(IPatchWorkAccessor patchWorkAccessor, ITrajetAccessor trajAccessor, IImmutableModelImpact model,
                                                     DataAccessorProvider dataAccessErrorManager, int channelNum,
                                                     int gateIndex, float gainIni, IndexColorModel colorMap,
                                                     float gainMax, float timeLin, MagFilter bonW, boolean isSaturationEnabled) {
        super(trajAccessor, model, dataAccessErrorManager.getGateDataAccessor(), channelNum, gateIndex, gainIni, colorMap, gainMax, timeLin, bonW, isSaturationEnabled);
        this.patchWorkAccessor = patchWorkAccessor;
        // The grid is looked up once here and shared by every signal this accessor creates.
        persistenceGrid = (IFrameGrid) dataAccessErrorManager.getGrid(channelNum, gateIndex, EnumScanType.S_SCAN);
    }

    @Override
    public double getStartTime(int shotIdx) {
        return patchWorkAccessor.getStartTime(shotIdx);
    }

    @Override
    public double getEndTime(int shotIdx) {
        return patchWorkAccessor.getEndTime(shotIdx);
    }

    @Override
    public ISignalData getSignal(final int shotIndex1) {
        // A cache hit skips all timing and offset lookups for the shot.
        ISignalData signalData = signalMap.get(shotIndex1);
        if (signalData == null) {
            final int sampleCount1 = getSampleCount(shotIndex1);
            final float startTime = (float)getStartTime(shotIndex1);
            // Spreads the window evenly over the samples: start 10, end 30 and 40 samples give a
            // period of 0.5.
            final float samplingPeriod = ((float)getEndTime(shotIndex1) - startTime) / sampleCount1;
            // The offset is read once and captured by the signal, so later changes in the wrapped
            // accessor do not reach a cached signal.
            final int offsetIndex = patchWorkAccessor.getOffsetIndex(shotIndex1);
            signalData = new ARegularSignalData(startTime, samplingPeriod, sampleCount1) {
                @Override
                public float getSampleValue(int sampleIndex) {
                    ISampleData sampleData = null;
                    // Shifts the requested index by the offset. With an offset of 5 and 40
                    // samples, sample 34 reads grid index 39, while sample 35 gives 40, fails the
                    // bound and yields NaN.
                    int persistenceIndex = offsetIndex + sampleIndex;
                    if (persistenceIndex < sampleCount1) {
                        sampleData = persistenceGrid.getSampleAt(shotIndex1, persistenceIndex);
                    }
                    // A missing grid sample also reads as NaN rather than zero.
                    return (sampleData != null) ? sampleData.getValue() : Float.NaN;
                }

            };
            signalMap.put(shotIndex1, signalData);
        }
        return signalData;
    }

}
