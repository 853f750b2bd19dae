/*
 * Reads one gate's data out of a frame, with timing, echoes and signal all taken from that same
 * gate, and signal samples at a compression factor given at construction. Steps and sample counts
 * come from the model's sampling period and that factor. IFrameInfo locates each block, the frame
 * gives a byte view of it, and IFrameExtractor decodes it. Shot echoes come from either a combined
 * peak-echo block or per-peak buffers. Distance and depth echoes are reported as unavailable, and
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

import java.nio.ByteBuffer;

/**
* Gate data accessor that reads data from a standard gate, ie. not a digitizer gate
 */
public class GateDataInfoAccessor implements IDataInfoAccessor {

    private final IImmutableModelImpact model;
    private final IPlatformTools tools;
    private final int salvoId;
    private final IGate gate;
    /**
     * Sets the signal step and the sample counts. It also selects which signal block is read and
     * whether it counts as enabled.
     */
    private final int compressionFactor;

    public GateDataInfoAccessor(IImmutableModelImpact model, IPlatformTools tools, int salvoId, IGate gate, int compressionFactor) {
        this.model = model;
        this.tools = tools;
        this.salvoId = salvoId;
        this.gate = gate;
        this.compressionFactor = compressionFactor;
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
        // Compression 2 and sampling period 5 give a step of 10, in the sampling period's unit.
        return (float)(compressionFactor * model.getSamplingPeriod());
    }

    @Override
    public float getPeakStep() {
        // Peaks are stepped at the raw sampling period and are not scaled by the compression
        // factor.
        return (float)model.getSamplingPeriod();
    }

    // Shot

    @Override
    public int getShotCount() {
        // Shots across all sequences: 8 shots over 3 sequences give 24.
        return model.getShotCount() * model.getSequenceCount();
    }

    @Override
    public int getSampleCount(int shotIndex) {
        // The sample frequency is the inverse of the sampling period. The platform tool turns it,
        // the shot's gate length and the compression factor into a count.
        return tools.computeGateSampleCount(1.0/model.getSamplingPeriod(), gate.getLength(shotIndex), compressionFactor);
    }

    @Override
    public int getMaxSampleCount() {
        return tools.computeGateSampleCount(1.0/model.getSamplingPeriod(), gate.getMaxLength(), compressionFactor);
    }

    @Override
    public IFrameExtractor.ITrigger getTrigger(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
        // The trigger location depends only on the shot, not on the salvo or the gate.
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
            // One block holds the whole echo, so it is decoded from a single buffer view.
            return frameExtractor.extractPeakEchoData(frame.getBufferView(info.getPeakEchoDataAddress(shotIndex, salvoId, gate.getId()), info.getPeakEchoDataSize(shotIndex, salvoId, gate.getId())), salvoId, gate.getId());
        }
        // Otherwise, check if "Peak Data" has been dumped
        else if (info.hasPeakData(salvoId, gate.getId())) {
            // The peak count is the salvo's shot count. One view per peak is taken here, and the
            // IEchoData below decodes it again on every accessor call.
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
        // Reached when the frame holds neither peak-echo data nor peak data for this salvo and
        // gate.
        throw new UnsupportedOperationException();
    }

    // Signal

    @Override
    public boolean isSignalAvailable() {
        // Checks the same compression factor that getSignal reads.
        return gate.isSignalEnabled(compressionFactor);
    }

    @Override
    public IFrameExtractor.ICurveData getSignal(int shotIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame, int signalIndex) {
        // The decoded trace is returned as it is, with no windowing or zero padding.
        return extractor.extractSignalData(
                frame.getBufferView(info.getSignalDataAddress(shotIndex, salvoId, gate.getId(), compressionFactor, signalIndex), info.getSignalDataSize(shotIndex, salvoId, gate.getId(), compressionFactor, signalIndex)), salvoId, gate.getId(), compressionFactor, signalIndex);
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
