/*
 * Supplies per-shot signals for one channel and gate whose timing comes from the gate itself and
 * whose values come from the S-scan persistence grid. The gate, its signal gate data and the grid
 * are all looked up once in the constructor. getSignal builds one signal per shot on first request
 * and caches it. Each sample is then read straight from the grid at the same shot and sample
 * index, with no offset, and a missing sample reads as NaN.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.APatchWorkAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.image.IndexColorModel;
import java.util.HashMap;

public class PatchWorkTcgPersistenceAccessor extends APatchWorkAccessor {
    private final IGate gate;
    /**
     * Signal gate data at the gate's maximum decimation factor; it is used here only for the
     * per-shot sample count.
     */
    private final SignalGateData gateData;
    private final IFrameGrid persistenceGrid;

    /**
     * Signals cached by shot index; entries are never removed.
     */
    private final HashMap<Integer, ISignalData> signalMap = new HashMap<>();

    public PatchWorkTcgPersistenceAccessor(ITrajetAccessor trajAccessor,
                                           DataAccessorProvider dataAccessErrorManager,
                                           int channelNum, int gateIndex, double distanceBetweenTracks,
                                           IndexColorModel colorMap, float minAmplitude, float maxAmplitude, MagFilter magFilter) {
        super(trajAccessor, distanceBetweenTracks, colorMap, minAmplitude, maxAmplitude, magFilter);
        gate = dataAccessErrorManager.getGateDataAccessor().getGate(channelNum, gateIndex);
        gateData = dataAccessErrorManager.getGateDataAccessor().getSignalGateData(channelNum, gateIndex, gate.getMaxDecimationFactor());
        persistenceGrid= (IFrameGrid) dataAccessErrorManager.getGrid(channelNum, gateIndex, EnumScanType.S_SCAN);
    }

    @Override
    public double getStartTime(int shotIdx) {
        // Start and end times are taken per shot from the gate, so the window can differ from shot
        // to shot.
        return gate.getStart(shotIdx);
    }

    @Override
    public double getEndTime(int shotIdx) {
        return gate.getEnd(shotIdx);
    }

    @Override
    public ISignalData getSignal(int shotIndex) {
        ISignalData signalData = signalMap.get(shotIndex);
        if (signalData == null) {
            // The sample count comes from the decimated gate data, so the grid is read only over
            // that many indices.
            final int sampleCount = gateData.getSampleCount(shotIndex);
            final float startTime = (float)gate.getStart(shotIndex);
            // The window is divided evenly over the samples: start 2, end 12 and 20 samples give a
            // period of 0.5.
            final float samplingPeriod = ((float)gate.getEnd(shotIndex)
                    - startTime) / sampleCount;

            signalData = new ARegularSignalData(startTime, samplingPeriod, sampleCount) {
                @Override
                public float getSampleValue(int sampleIndex) {
                    // Reads the grid at the shot and sample index as given; a null sample becomes
                    // NaN.
                    ISampleData sampleAt=persistenceGrid.getSampleAt(shotIndex,sampleIndex);
                    return (sampleAt!=null)?sampleAt.getValue():Float.NaN;
                }

            };
            signalMap.put(shotIndex, signalData);
        }
        return signalData;
    }
}
