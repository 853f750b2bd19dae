/*
 * Reads one gate's data out of a frame, taking timing and echoes from that gate but its signal
 * samples from a separate digitizer gate at the digitizer's maximum decimation factor. Steps and
 * sample counts are derived from the model's sampling period. IFrameInfo gives each block's
 * address and size, the frame gives a byte view of it, and IFrameExtractor decodes that view. Shot
 * echoes come either from one combined peak-echo block or from per-peak buffers. The signal is a
 * window of the digitizer trace that covers the gate's time span.
 */
package fr.pelnenia.impact.model.data.frame.info.data;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.nio.ByteBuffer;

/**
* Gate data accessor that reads data from a digitizer gate
 */
public class GateDataFromDigitInfoAccessor implements IDataInfoAccessor {

    private final IImmutableModelImpact model;
    private final IPlatformTools tools;
    private final int salvoId;
    /**
     * Gate whose start, length, id and peak setting define the window and the echo data that are
     * read.
     */
    private final IGate gate;
    /**
     * Digitizer gate whose trace, at its maximum decimation factor, is the source the gate's
     * window is cut from.
     */
    private final IGate digitGate;

    public GateDataFromDigitInfoAccessor(IImmutableModelImpact model, IPlatformTools tools, int salvoId, IGate gate, IGate digitGate) {
        this.model = model;
        this.tools = tools;
        this.salvoId = salvoId;
        this.gate = gate;
        this.digitGate = digitGate;
    }

    // Signal Data

    @Override
    public float getSignalStart(int shotIndex) {
        return (float)gate.getStart(shotIndex);
    }

    @Override
    public float getSignalEnd(int shotIndex) {
        return (float)gate.getEnd(shotIndex);
    }

    @Override
    public float getSignalStep() {
        // Time between two signal samples: a decimation factor of 4 and a sampling period of 10
        // give a step of 40, in the sampling period's unit.
        return (float)(digitGate.getMaxDecimationFactor() * model.getSamplingPeriod());
    }

    @Override
    public float getPeakStep() {
        return (float)model.getSamplingPeriod();
    }

    // Shot

    @Override
    public int getShotCount() {
        // Shots across all sequences: 8 shots over 3 sequences give 24.
        return model.getShotCount() * model.getSequenceCount();
    }

    @Override
    public int getMaxSampleCount() {
        // Sample count uses the digitizer gate's decimation factor, since signal data is read from
        // the digitizer gate.
        return tools.computeGateSampleCount(1.0/model.getSamplingPeriod(), gate.getMaxLength(), digitGate.getMaxDecimationFactor());
    }

    @Override
    public int getSampleCount(int shotIndex) {
        // Same rule as getMaxSampleCount, but with the gate's length for this shot.
        return tools.computeGateSampleCount(1.0/model.getSamplingPeriod(), gate.getLength(shotIndex), digitGate.getMaxDecimationFactor());
    }

    @Override
    public IFrameExtractor.ITrigger getTrigger(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
        return extractor.extractTrigger(frame.getBufferView(info.getTriggerAddress(shotIndex), info.getTriggerSize(shotIndex)));
    }

    // Shot Echo

    @Override
    public boolean isShotEchoAvailable() {
        return gate.isPeakEnabled();
    }

    @Override
    public IFrameExtractor.IEchoData getShotEcho(int shotIndex, IFrameInfo info, IFrameExtractor frameExtractor, IFrame frame) {
        // Check if "Peak Echo Data" has been dumped
        if (info.hasPeakEchoData(salvoId, gate.getId())) {
            // One block holds the whole echo, so it is decoded directly from a single buffer view.
            return frameExtractor.extractPeakEchoData(frame.getBufferView(info.getPeakEchoDataAddress(shotIndex, salvoId, gate.getId()), info.getPeakEchoDataSize(shotIndex, salvoId, gate.getId())), salvoId, gate.getId());
        }
        // Otherwise, check if "Peak Data" has been dumped
        else if (info.hasPeakData(salvoId, gate.getId())) {
            // The peak count is taken from the salvo's shot count. One view is taken per peak
            // here, and the IEchoData below decodes it on each call.
            final int shotCount = info.getShotCount(salvoId);
            final ByteBuffer[] dataBuffers = new ByteBuffer[shotCount];
            for (int peakIndex = 0; peakIndex < shotCount; ++peakIndex) {
                dataBuffers[peakIndex] = frame.getBufferView(info.getPeakDataAddress(shotIndex, salvoId, gate.getId(), peakIndex), info.getPeakDataSize(shotIndex, salvoId, gate.getId(), peakIndex));
            }
            return new IFrameExtractor.IEchoData() {
                @Override
                public int getPeakCount() {
                    return shotCount;
                }
                @Override
                public boolean isValid(int peakIndex) {
                    // Every accessor decodes the peak again from its buffer, so repeated calls
                    // parse the same bytes again.
                    return frameExtractor.extractPeakData(dataBuffers[peakIndex], salvoId, gate.getId(), peakIndex).isValid();
                }
                public boolean isNotDetected(int peakIndex) {
                    return frameExtractor.extractPeakData(dataBuffers[peakIndex], salvoId, gate.getId(), peakIndex).isNotDetected();
                }
                public boolean isSynchroLoss(int peakIndex) {
                    return frameExtractor.extractPeakData(dataBuffers[peakIndex], salvoId, gate.getId(), peakIndex).isSynchroLoss();
                }
                @Override
                public float getValue(int peakIndex) {
                    return frameExtractor.extractPeakData(dataBuffers[peakIndex], salvoId, gate.getId(), peakIndex).getValue();
                }
                @Override
                public int getSampleIndex(int peakIndex) {
                    return frameExtractor.extractPeakData(dataBuffers[peakIndex], salvoId, gate.getId(), peakIndex).getSampleIndex();
                }

            };
        }
        // Reached when the frame holds neither kind of peak data for this salvo and gate.
        throw new UnsupportedOperationException();
    }

    // Signal

    @Override
    public boolean isSignalAvailable() {
        // Checks the same decimation factor that getSignal reads.
        return digitGate.isSignalEnabled(digitGate.getMaxDecimationFactor());
    }

    @Override
    public IFrameExtractor.ICurveData getSignal(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame, int signalIndex) {
        // Decodes the whole digitizer trace for this shot; the gate's window is then selected from
        // it.
        final IFrameExtractor.ICurveData signalData = extractor.extractSignalData(
                frame.getBufferView(info.getSignalDataAddress(shotIndex, salvoId, digitGate.getId(), digitGate.getMaxDecimationFactor(), signalIndex), info.getSignalDataSize(shotIndex, salvoId, digitGate.getId(), digitGate.getMaxDecimationFactor(), signalIndex)), salvoId, digitGate.getId(), digitGate.getMaxDecimationFactor(), signalIndex);
        // First digitizer sample at or after the gate start. Example: gate start 12, digitizer
        // start 2, decimation 2 and period 1 give ceil(10 / 2) = 5.
        final int firstSampleIndex = (int)Math.ceil((gate.getStart(signalIndex) - digitGate.getStart(signalIndex))/(digitGate.getMaxDecimationFactor() * model.getSamplingPeriod()));
        // Last sample at or before the gate end, clamped to the trace. Continuing the example with
        // gate length 9: floor((12 + 9 - 2) / 2) = 9, leaving 5 samples if the trace has at least
        // 10.
        final int lastSampleIndex = Math.min(
                signalData.getSampleCount()-1, 
                (int)Math.floor((gate.getStart(signalIndex) + gate.getLength(signalIndex) - digitGate.getStart(signalIndex))/(digitGate.getMaxDecimationFactor() * model.getSamplingPeriod())));
        return new IFrameExtractor.ICurveData() {
            @Override
            public int getSampleCount() {
                return lastSampleIndex-firstSampleIndex+1;
            }
            @Override
            public float getValue(int sampleIndex) {
                // Indices before the trace or past its end read as zero instead of failing, for
                // example when the gate starts before the digitizer gate.
                if (firstSampleIndex+sampleIndex >= 0 && firstSampleIndex+sampleIndex < signalData.getSampleCount()) {
                    return signalData.getValue(firstSampleIndex+sampleIndex);
                }
                else {
                    return 0.0f;
                }
            }
        };
    }

    // Distance

    @Override
    public boolean isDistanceEchoAvailable() {
        // Distance and depth echoes are not offered here, and their getters throw, so callers must
        // check these flags first.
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
