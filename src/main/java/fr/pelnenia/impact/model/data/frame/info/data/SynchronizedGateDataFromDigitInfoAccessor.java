/*
 * Presents one gate's curve and peaks when that gate has no recorded signal of its own: its
 * samples are cut out of a digitizing gate's signal, and the cut is placed by a synchronization
 * gate's peak. Timing, counts and availability come from the model settings and the three gates.
 * The extracting methods take buffer views of the frame at the addresses IFrameInfo reports and
 * decode them with IFrameExtractor. A gate's peaks are read either as one echo block or as
 * separate records per index, and the records are wrapped in an IEchoData that decodes them on
 * demand. Distance and depth echoes are not offered.
 */
package fr.pelnenia.impact.model.data.frame.info.data;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameExtractor.ICurveData;
import fr.m2m.hal.access.IFrameExtractor.IEchoData;
import fr.m2m.hal.access.IFrameExtractor.ITrigger;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.nio.ByteBuffer;

public class SynchronizedGateDataFromDigitInfoAccessor implements IDataInfoAccessor {
  private final IImmutableModelImpact model;
  private final IPlatformTools tools;
  private final int salvoId;
  /**
   * Gate whose window and peak settings are reported; its start and end are offsets from the
   * synchro peak when the signal is cut.
   */
  private final IGate gate;
  /**
   * Gate whose peak sample index places the window inside the digit gate's curve.
   */
  private final IGate synchroGate;
  /**
   * Gate whose signal, taken at its maximum decimation factor, is the source curve that getSignal
   * slices.
   */
  private final IGate digitGate;

  public SynchronizedGateDataFromDigitInfoAccessor(IImmutableModelImpact model, IPlatformTools tools, int salvoId, IGate gate, IGate synchroGate, IGate digitGate) {
    this.model = model;
    this.tools = tools;
    this.salvoId = salvoId;
    this.gate = gate;
    this.synchroGate = synchroGate;
    this.digitGate = digitGate;
  }

  @Override
  public float getSignalStart(int shotId) {
    return (float)this.gate.getStart(shotId);
  }

  @Override
  public float getSignalEnd(int shotId) {
    return (float)this.gate.getEnd(shotId);
  }

  @Override
  public float getSignalStep() {
    // One signal sample spans the sampling period times the digit gate's maximum decimation
    // factor; for example, a period of 0.01 and a factor of 4 give a step of 0.04.
    return (float)(this.digitGate.getMaxDecimationFactor()*this.model.getSamplingPeriod());
  }

  @Override
  public float getPeakStep() {
    // Peak positions are counted in undecimated samples, as getSignal shows when it multiplies a
    // peak sample index by the sampling period.
    return (float)this.model.getSamplingPeriod();
  }

  @Override
  public int getShotCount() {
    // Shots of every sequence are counted together; for example, 10 shots per sequence and 3
    // sequences give 30.
    return this.model.getShotCount()*this.model.getSequenceCount();
  }

  @Override
  public int getSampleCount(int shotId) {
    // The count is derived from this gate's window in the digit gate's decimation, since getSignal
    // cuts the curve out of the digit gate's signal.
    return this.tools.computeGateSampleCount(1.0/this.model.getSamplingPeriod(), this.gate.getEnd(shotId)-this.gate.getStart(shotId), this.digitGate.getMaxDecimationFactor());
  }

  @Override
  public int getMaxSampleCount() {
    // Uses the span from the gate's minimum start to its maximum end rather than the window of any
    // one shot, with the same rate and decimation as getSampleCount.
    return this.tools.computeGateSampleCount(1.0/this.model.getSamplingPeriod(), this.gate.getMaxEnd()-this.gate.getMinStart(), this.digitGate.getMaxDecimationFactor());
  }

  @Override
  public ITrigger getTrigger(int shotId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
    // The trigger is decoded from the frame region that the frame info assigns to this shot.
    return frameExtractor.extractTrigger(frame.getBufferView(frameInfo.getTriggerAddress(shotId), frameInfo.getTriggerSize(shotId)));
  }

  @Override
  public boolean isShotEchoAvailable() {
    // Depends only on peak detection being enabled on this gate, not on what the frame actually
    // carries.
    return this.gate.isPeakEnabled();
  }

  @Override
  @SuppressWarnings("PMD.ConfusingTernary")
  public IEchoData getShotEcho(int shotId, final IFrameInfo frameInfo, final IFrameExtractor frameExtractor, IFrame frame) {
    // A single echo block for this salvo and gate is preferred; per-index peak records are the
    // fallback, and a frame with neither leads to the exception below.
    if(frameInfo.hasPeakEchoData(this.salvoId, this.gate.getId())) {
      return frameExtractor.extractPeakEchoData(frame.getBufferView(frameInfo.getPeakEchoDataAddress(shotId, this.salvoId, this.gate.getId()), frameInfo.getPeakEchoDataSize(shotId, this.salvoId, this.gate.getId())), this.salvoId, this.gate.getId());
    }

    else if(frameInfo.hasPeakData(this.salvoId, this.gate.getId())) {
      // One buffer view is taken per index up to the salvo's shot count. Views are built once
      // here, and decoding is deferred to the accessor calls.
      final int shotCount = frameInfo.getShotCount(this.salvoId);
      final ByteBuffer[] dataBuffers = new ByteBuffer[shotCount];
      for(int index = 0; index < shotCount; ++index) {
        dataBuffers[index] = frame.getBufferView(frameInfo.getPeakDataAddress(shotId, this.salvoId, this.gate.getId(), index), frameInfo.getPeakDataSize(shotId, this.salvoId, this.gate.getId(), index));
      }

      // Inside this object the shotId parameter shadows the method's own shotId. It indexes
      // dataBuffers, so it must be below shotCount, and it is also passed to extractPeakData as
      // the record's shot. Each accessor decodes its record again, and no decoded record is kept.
      return new IEchoData() {
        @Override
        public int getPeakCount() { return shotCount; }

        @Override
        public boolean isValid(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.gate.getId(), shotId).isValid(); }

        @SuppressWarnings("squid:S1872")
        public boolean isNotDetected(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.gate.getId(), shotId).isNotDetected(); }

        @SuppressWarnings("squid:S1872")
        public boolean isSynchroLoss(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.gate.getId(), shotId).isSynchroLoss(); }

        @Override
        public float getValue(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.gate.getId(), shotId).getValue(); }

        @Override
        public int getSampleIndex(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.gate.getId(), shotId).getSampleIndex(); }
      };
    }

    else {
      // Reached when the frame has neither form of peak data for this salvo and gate.
      throw new UnsupportedOperationException();
    }
  }

  @Override
  public boolean isSignalAvailable() {
    // Both conditions are required because getSignal reads the digit gate's curve at this
    // decimation factor and also needs a synchro peak to place the window.
    return this.digitGate.isSignalEnabled(this.digitGate.getMaxDecimationFactor()) && this.synchroGate.isPeakEnabled();
  }

  @Override
  public ICurveData getSignal(int shotId, final IFrameInfo frameInfo, final IFrameExtractor frameExtractor, IFrame frame, int shotIndex) {
    // Decodes the whole digit-gate curve for this shot index at the maximum decimation factor;
    // only a slice of it is returned below.
    final ICurveData signalData = frameExtractor.extractSignalData(frame.getBufferView(frameInfo.getSignalDataAddress(shotId, this.salvoId, this.digitGate.getId(), this.digitGate.getMaxDecimationFactor(), shotIndex), frameInfo.getSignalDataSize(shotId, this.salvoId, this.digitGate.getId(), this.digitGate.getMaxDecimationFactor(), shotIndex)), this.salvoId, this.digitGate.getId(), this.digitGate.getMaxDecimationFactor(), shotIndex);

    IEchoData peakEcho;
    // Follows the same two-way choice as getShotEcho, but for the synchro gate, whose peak gives
    // the time origin of the window.
    if(frameInfo.hasPeakEchoData(this.salvoId, this.synchroGate.getId())) {
      peakEcho = frameExtractor.extractPeakEchoData(frame.getBufferView(frameInfo.getPeakEchoDataAddress(shotId, this.salvoId, this.synchroGate.getId()), frameInfo.getPeakEchoDataSize(shotId, this.salvoId, this.synchroGate.getId())), this.salvoId, this.synchroGate.getId());
    }

    else if(frameInfo.hasPeakData(this.salvoId, this.synchroGate.getId())) {
      final int shotCount = frameInfo.getShotCount(this.salvoId);
      
      final ByteBuffer[] dataBuffers = new ByteBuffer[shotCount];
      for(int index = 0; index < shotCount; ++index) {
        dataBuffers[index] = frame.getBufferView(frameInfo.getPeakDataAddress(shotId, this.salvoId, this.synchroGate.getId(), index), frameInfo.getPeakDataSize(shotId, this.salvoId, this.synchroGate.getId(), index));
      }

      peakEcho = new IEchoData() {
        @Override
        public int getPeakCount() { return shotCount; }

        @Override
        public boolean isValid(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.synchroGate.getId(), shotId).isValid(); }

        @SuppressWarnings("squid:S1872")
        public boolean isNotDetected(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.synchroGate.getId(), shotId).isNotDetected(); }

        @SuppressWarnings("squid:S1872")
        public boolean isSynchroLoss(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.synchroGate.getId(), shotId).isSynchroLoss(); }

        @Override
        public float getValue(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.synchroGate.getId(), shotId).getValue(); }

        @Override
        public int getSampleIndex(int shotId) { return frameExtractor.extractPeakData(dataBuffers[shotId], SynchronizedGateDataFromDigitInfoAccessor.this.salvoId, SynchronizedGateDataFromDigitInfoAccessor.this.synchroGate.getId(), shotId).getSampleIndex(); }
      };
    }

    else {
      // Without synchro peaks the window cannot be placed, so no curve is produced.
      throw new UnsupportedOperationException();
    }

    // The gate window is shifted by the time of the synchro peak
    double peakTime = peakEcho.getSampleIndex(shotIndex)*this.model.getSamplingPeriod();
    // Worked example: period 0.01 and factor 4 give a decimated step of 0.04. A peak at sample 100
    // gives peakTime 1.0, and a gate start of 0.1 gives (1.0+0.1)/0.04 = 27.5, so the ceiling
    // makes the first index 28. Both the peak and the gate start are looked up with shotIndex.
    final int firstSampleIndex = (int)Math.ceil((peakTime+this.gate.getStart(shotIndex))/(this.digitGate.getMaxDecimationFactor()*this.model.getSamplingPeriod()));
    // Continuing the example, a gate end of 0.5 gives 1.5/0.04 = 37.5, which floors to 37. The
    // result is capped at the curve's last sample, so the slice never reads past the decoded data.
    final int lastSampleIndex = Math.min(signalData.getSampleCount()-1, (int)Math.floor((peakTime+this.gate.getEnd(shotIndex))/(this.digitGate.getMaxDecimationFactor()*this.model.getSamplingPeriod())));

    // A lazy view of signalData: index 0 maps to firstSampleIndex. In the example it has 37-28+1 =
    // 10 samples.
    return new ICurveData() {
      @Override
      public int getSampleCount() { return lastSampleIndex-firstSampleIndex+1; }

      @Override
      public float getValue(int sampleIndex) { return signalData.getValue(firstSampleIndex+sampleIndex); }
    };
  }

  @Override
  public boolean isDistanceEchoAvailable() {
    // This accessor gives no distance echo, and getDistanceEcho always throws.
    return false;
  }

  @Override
  public IEchoData getDistanceEcho(int column, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isDepthEchoAvailable() {
    // This accessor gives no depth echo, and getDepthEcho always throws.
    return false;
  }

  @Override
  public IEchoData getDepthEcho(int row, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
    throw new UnsupportedOperationException();
  }
}
