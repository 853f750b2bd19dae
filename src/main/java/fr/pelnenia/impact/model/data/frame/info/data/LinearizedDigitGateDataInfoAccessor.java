/*
 * Reads a digitizer gate's signal shifted onto a synchro gate's peak, so that traces share a
 * common reference. Start, end and lengths are the digitizer gate's values minus the synchro
 * gate's, and samples are taken at the digitizer's maximum decimation factor. getSignal decodes
 * the trace and the synchro peak from the frame. A valid peak's sample index becomes an offset,
 * and the trace is read shifted by that offset, with optional interpolation between two decimated
 * samples when phaseShift is set. Shot, distance and depth echoes are reported as unavailable, and
 * their getters throw.
 */
package fr.pelnenia.impact.model.data.frame.info.data;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
* Linearized digitizer gate data accessor that reads data from a digitizer gate
 */
public class LinearizedDigitGateDataInfoAccessor implements IDataInfoAccessor {

    private final IImmutableModelImpact model;
    private final IPlatformTools tools;
    private final int salvoId;
    private final IGate digitGate;
    /**
     * Gate whose peak gives the reference position; its times and lengths are subtracted from the
     * digitizer gate's.
     */
    private final IGate synchroGate;
    /**
     * When true, offsets that fall between two decimated samples are interpolated linearly instead
     * of truncated.
     */
    private final boolean phaseShift;

    public LinearizedDigitGateDataInfoAccessor(IImmutableModelImpact model, IPlatformTools tools, int salvoId, IGate digitGate, IGate synchroGate, boolean phaseShift) {
        this.model = model;
        this.tools = tools;
        this.salvoId = salvoId;
        this.digitGate = digitGate;
        this.synchroGate = synchroGate;
        this.phaseShift = phaseShift;
    }

    // Signal Data

    @Override
    public float getSignalStart(int shotIndex) {
        // A digitizer start of 50 and a synchro start of 20 give a signal start of 30.
        return (float)(digitGate.getStart(shotIndex) - synchroGate.getStart(shotIndex));
    }

    @Override
    public float getSignalEnd(int shotIndex) {
        return (float)(digitGate.getEnd(shotIndex) - synchroGate.getEnd(shotIndex));
    }

    @Override
    public float getSignalStep() {
        return (float)(digitGate.getMaxDecimationFactor() * model.getSamplingPeriod());
    }

    @Override
    public float getPeakStep() {
        return (float)model.getSamplingPeriod();
    }

    // Shot

    @Override
    public int getShotCount() {
        return model.getShotCount() * model.getSequenceCount();
    }

    @Override
    public int getMaxSampleCount() {
        // The digitizer's max length minus the synchro's, for example 100 - 30 = 70, converted to
        // samples at the digitizer's decimation factor.
        return tools.computeGateSampleCount(
                1.0/model.getSamplingPeriod(), 
                digitGate.getMaxLength() - synchroGate.getMaxLength(), 
                digitGate.getMaxDecimationFactor());
    }

    @Override
    public int getSampleCount(int shotIndex) {
        return tools.computeGateSampleCount(
                1.0/model.getSamplingPeriod(), 
                digitGate.getLength(shotIndex) - synchroGate.getLength(shotIndex), 
                digitGate.getMaxDecimationFactor());
    }

    @Override
    public IFrameExtractor.ITrigger getTrigger(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
        return extractor.extractTrigger(frame.getBufferView(info.getTriggerAddress(shotIndex), info.getTriggerSize(shotIndex)));
    }

    // Shot Echo

    @Override
    public boolean isShotEchoAvailable() {
        // No shot echo is exposed by this accessor, and getShotEcho throws.
        return false;
    }

    @Override
    public IFrameExtractor.IEchoData getShotEcho(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
        throw new UnsupportedOperationException();
    }

    // Signal

    @Override
    public boolean isSignalAvailable() {
        // Both the digitizer signal and the synchro peak must be recorded, because getSignal reads
        // both.
        return digitGate.isSignalEnabled(digitGate.getMaxDecimationFactor()) && synchroGate.isPeakEnabled();
    }

    @Override
    public IFrameExtractor.ICurveData getSignal(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame, final int signalIndex) {

        // Read once so that the decoded trace, the offset split and the sample count all use the
        // same factor.
        final int digitDecimationFactor = digitGate.getMaxDecimationFactor();

        // Extract signal data
        final IFrameExtractor.ICurveData signalData = extractor.extractSignalData(
                frame.getBufferView(info.getSignalDataAddress(shotIndex, salvoId, digitGate.getId(), digitDecimationFactor, signalIndex), info.getSignalDataSize(shotIndex, salvoId, digitGate.getId(), digitDecimationFactor, signalIndex)), salvoId, digitGate.getId(), digitDecimationFactor, signalIndex);

        // Extract synchro peak (to shift signal data on a common reference)
        final IFrameExtractor.IPeakData synchroPeak = extractor.extractPeakData(
                frame.getBufferView(info.getPeakDataAddress(shotIndex, salvoId, synchroGate.getId(), signalIndex), info.getPeakDataSize(shotIndex, salvoId, synchroGate.getId(), signalIndex)), salvoId, synchroGate.getId(), signalIndex);

        // The synchro peak is read with signalIndex as its peak index. getValue treats this offset
        // as a count of undecimated samples and splits it by the decimation factor.
        final int sampleIndexOffset;
        if (synchroPeak.isValid()) {
            // Sync peak is  valid, synchronize waveforms on peak sample index
            sampleIndexOffset = (int)(synchroPeak.getSampleIndex() * model.getSamplingPeriod() / model.getSamplingPeriod());
        }
        else {
            // Otherwise, no synchronization
            sampleIndexOffset = 0;
        }

        return	new IFrameExtractor.ICurveData() {
            @Override
            public int getSampleCount() {
                // Computed on each call from the lengths at signalIndex, with the same formula as
                // getSampleCount.
                return tools.computeGateSampleCount(1.0/model.getSamplingPeriod(), digitGate.getLength(signalIndex) - synchroGate.getLength(signalIndex), digitDecimationFactor);
            }
            @Override
            public float getValue(int sampleIndex) {
                // An offset of 7 with decimation 4 gives base sample 1 and phase 3.
                int baseSample = sampleIndexOffset/digitDecimationFactor;
                int phaseOffset = sampleIndexOffset%digitDecimationFactor;
                // With phase 3 of 4 the fraction is 0.75, so the value is 0.25 times trace[1 + i]
                // plus 0.75 times trace[2 + i]. Without phaseShift, or at phase 0, the value is
                // trace[1 + i].
                if (phaseOffset != 0 && phaseShift) {
                    int nextSample = baseSample + 1; 
                    float lowValue = signalData.getValue(baseSample + sampleIndex);
                    float highValue = signalData.getValue(nextSample + sampleIndex);
                    float fraction = (float)phaseOffset/(float)digitDecimationFactor;  
                    return (1.0f - fraction) * lowValue + fraction * highValue;
                }
                else {
                    return signalData.getValue(baseSample + sampleIndex);
                }
            }
        };
    }

    // Distance

    @Override
    public boolean isDistanceEchoAvailable() {
        // Distance and depth echoes are not offered here; the matching getters throw.
        return false;
    }

    @Override
    public IFrameExtractor.IEchoData getDistanceEcho(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
        throw new UnsupportedOperationException();
    }

    // Depth

    @Override
    public boolean isDepthEchoAvailable() {
        return false;
    }

    @Override
    public IFrameExtractor.IEchoData getDepthEcho(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
        throw new UnsupportedOperationException();
    }

}
