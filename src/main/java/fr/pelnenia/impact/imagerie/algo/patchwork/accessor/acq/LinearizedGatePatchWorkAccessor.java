/*
 * Exposes one gate as a signal for each trajet, with its time axis and first sample shifted to
 * follow the synchro gate. Start and end times are measured from the synchro gate. getOffsetIndex
 * gives the synchro peak position in raw samples. getSignal builds a decimated view that starts at
 * that offset and can interpolate between decimated samples when the offset falls between them.
 * Views are cached per trajet and rebuilt whenever the synchro peak index for that trajet differs
 * from the one the view was built with.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq;

import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.APatchWorkAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.image.IndexColorModel;
import java.util.HashMap;
import java.util.Map;

public class LinearizedGatePatchWorkAccessor extends APatchWorkAccessor {
    private final IGate synchroGate;
    private final PeakGateData synchroPeakGateData;
    private final IGate gate;
    private final SignalGateData gateData;
    /**
     * When true, a peak offset that is not a multiple of the decimation factor is resolved by
     * linear interpolation instead of being truncated to the lower decimated sample.
     */
    private final boolean phaseShift;
    private final double digitDelay;
    private final double samplingPeriod;
    private final Map<Integer, ISignalData> signalMap = new HashMap<>();
    /**
     * Peak sample index that each cached view was built with; getSignal compares it on every call
     * to find views whose peak has moved.
     */
    private final Map<Integer, Integer> synchroPeakSampleIndexMap = new HashMap<>();

    public LinearizedGatePatchWorkAccessor(ITrajetAccessor trajetAccessor, IImmutableModelImpact modelImpact,
            GateDataAccessor gateDataAccessor, int numRafale, int numPorte, float dynamique,
            IndexColorModel colorMap, float minColor, float maxColor, MagFilter magFilter, boolean phaseShift) {
        super(trajetAccessor, dynamique, colorMap, minColor, maxColor, magFilter);
        synchroGate = gateDataAccessor.getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID);
        synchroPeakGateData = gateDataAccessor.getPeakGateData(numRafale, ModelConstants.SYNCHRO_GATE_ID);
        gate = gateDataAccessor.getGate(numRafale, numPorte);
        gateData = gateDataAccessor.getSignalGateData(numRafale, numPorte, gate.getMinDecimationFactor());

        digitDelay = modelImpact.getDigitDelay();
        samplingPeriod = modelImpact.getSamplingPeriod();
        this.phaseShift = phaseShift;
    }

    @Override
    public double getStartTime(int trajetId) {
        return gate.getStart(trajetId)
                - synchroGate.getStart(trajetId);
    }

    @Override
    public double getEndTime(int trajetId) {
        return gate.getEnd(trajetId)
                - synchroGate.getEnd(trajetId);
    }

    @Override
    public int getOffsetIndex(int trajetId) {
        final int synchroPeakSampleIndex;
        // An invalid peak falls back to an offset of 0, so the view reads from the gate's first
        // decimated sample.
        if (synchroPeakGateData.isPeakValid(trajetId)) {
            synchroPeakSampleIndex = synchroPeakGateData.getPeakSampleIndex(trajetId);
        } else {
            synchroPeakSampleIndex = 0;
        }

        return synchroPeakSampleIndex;
    }

    @Override
    public ISignalData getSignal(int trajetId) {
        ISignalData data = signalMap.get(trajetId);
        Integer synchroPeakSampleIndex = synchroPeakSampleIndexMap.get(trajetId);

        // A view is rebuilt when none exists yet, when no index was recorded, or when the current
        // synchro peak index differs from the recorded one; the stored Integer is unboxed for that
        // comparison.
        if ((data == null) || (synchroPeakSampleIndex == null) || (synchroPeakSampleIndex != synchroPeakGateData.getPeakSampleIndex(trajetId))) {
            double start = gate.getStart(trajetId);
            int decimationFactor = gate.getMinDecimationFactor();
            double synchroGateStart = synchroGate.getStart(trajetId);
            final int offsetIndex = getOffsetIndex(trajetId);
            data = new ARegularSignalData((float) (start - synchroGateStart), (float) (samplingPeriod * decimationFactor),
                    getSampleCount(trajetId)) {
                @Override
                public float getSampleValue(int sampleIndex) {
                    // Splits the raw-sample offset into a decimated index and a remainder; for
                    // example, offset 7 with decimation 4 gives index 1 and remainder 3.
                    int offsetSampleIndex = offsetIndex/decimationFactor;
                    int offsetSubIndex = offsetIndex%decimationFactor;

                    float[] samples = gateData.getSamples(trajetId);
                    if ((offsetSubIndex != 0) && phaseShift) {
                        // Linear interpolation between the two decimated samples around the offset
                        int nextOffsetSampleIndex = offsetSampleIndex + 1;
                        float value = samples[offsetSampleIndex + sampleIndex];
                        float nextValue = samples[nextOffsetSampleIndex + sampleIndex];

                        // With remainder 3 of 4, alpha is 0.75, so the result is 0.25 times
                        // samples[1+i] plus 0.75 times samples[2+i].
                        float alpha = (float) offsetSubIndex / decimationFactor;
                        return (1-alpha) * value + alpha * nextValue;
                    } else {
                        return samples[offsetSampleIndex + sampleIndex];
                    }
                }
            };
            // Records the peak index this view was built for, so the next call can tell whether
            // the view is stale.
            synchroPeakSampleIndexMap.put(trajetId, synchroPeakGateData.getPeakSampleIndex(trajetId));
            signalMap.put(trajetId, data);
        }

        return data;
    }

    /**
     * Counts the decimated samples left after the synchro gate's length is taken from the gate's
     * length, clamped between 1 and the number that fit in the whole gate. For example, gate
     * length 100, synchro length 20, sampling period 1 and decimation 4 give 80/4 = 20, which lies
     * within the bounds 1 and 25.
     */
    public int getSampleCount(int trajetId) {
        int decimationFactor = gate.getMinDecimationFactor();
        return MathUtil.clamp((int) ((gate.getLength(trajetId)-synchroGate.getLength(trajetId))/(samplingPeriod * decimationFactor)),
                1, (int) (gate.getLength(trajetId)/(samplingPeriod * decimationFactor)));
    }
}
