/*
 * Presents one salvo's imaging data. Timing and counts come from FTPTools, applied to the model's
 * material and FTP settings. Curves and echoes are decoded from column or row blocks of the frame,
 * always with 0 as the last index. The same settings apply to every shot, so the per-shot
 * arguments of the timing methods do not change the result.
 */
package fr.pelnenia.impact.model.data.frame.info.data;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.util.FTPTools;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameExtractor.ICurveData;
import fr.m2m.hal.access.IFrameExtractor.IEchoData;
import fr.m2m.hal.access.IFrameExtractor.IImageData;
import fr.m2m.hal.access.IFrameExtractor.ITrigger;
import fr.m2m.hal.access.IFrameInfo;

public class TfmDataInfoAccessor implements IDataInfoAccessor {
  private final IImmutableModelImpact model;
  private final int salvoId;

  public TfmDataInfoAccessor(IImmutableModelImpact model, int salvoId) {
    this.model = model;
    this.salvoId = salvoId;
  }

  @Override
  public float getSignalStart(int shotId) {
    // Every shot has the same start, computed from the material and FTP settings.
    return (float)FTPTools.getT0(this.model.getMateriau(), this.model.getFTP());
  }

  @Override
  public float getSignalEnd(int shotId) {
    // Derived rather than stored. For example, a start of 2, 100 samples and a step of 0.5 give 2
    // + 99 × 0.5 = 51.5.
    return getSignalStart(shotId)+(getSampleCount(shotId)-1)*getSignalStep();
  }

  @Override
  public float getSignalStep() {
    return (float)FTPTools.getDt(this.model.getMateriau(), this.model.getFTP());
  }

  @Override
  public float getPeakStep() {
    // Peaks use the same time step as the signal.
    return (float)FTPTools.getDt(this.model.getMateriau(), this.model.getFTP());
  }

  @Override
  public int getShotCount() {
    return FTPTools.getNbTir(this.model.getFTP().getFtpInfo());
  }

  @Override
  public int getMaxSampleCount() {
    return FTPTools.getNbEch(this.model.getFTP().getFtpInfo());
  }

  @Override
  public int getSampleCount(int shotId) {
    // Returns the same value as getMaxSampleCount, so every shot has the full sample count.
    return FTPTools.getNbEch(this.model.getFTP().getFtpInfo());
  }

  @Override
  public ITrigger getTrigger(int shotId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
    return frameExtractor.extractTrigger(frame.getBufferView(frameInfo.getTriggerAddress(shotId), frameInfo.getTriggerSize(shotId)));
  }

  @Override
  public boolean isShotEchoAvailable() {
    return true;
  }

  @Override
  public IEchoData getShotEcho(int columnId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
    // Reads the same horizontal echo block as getDistanceEcho, keyed by column. The caller's first
    // argument is therefore a column, not a shot.
    return frameExtractor.extractHEchoData(frame.getBufferView(frameInfo.getHEchoDataAddress(columnId, this.salvoId, 0), frameInfo.getHEchoDataSize(columnId, this.salvoId, 0)), this.salvoId, 0);
  }

  @Override
  public boolean isSignalAvailable() {
    return true;
  }

  @Override
  public ICurveData getSignal(int columnId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, final int echoId) {
    // Decodes the whole image block of the column. The returned curve then walks one echoId across
    // all rows, and the row count sets its length.
    final IImageData imageData = frameExtractor.extractImageData(frame.getBufferView(frameInfo.getImageDataAddress(columnId, this.salvoId, 0), frameInfo.getImageDataSize(columnId, this.salvoId, 0)), this.salvoId, 0);
    return new ICurveData() {
      @Override
      public int getSampleCount() { return imageData.getRowCount(); }

      @Override
      public float getValue(int sampleId) { return imageData.getValue(echoId, sampleId); }
    };
  }

  @Override
  public boolean isDistanceEchoAvailable() {
    return true;
  }

  @Override
  public IEchoData getDistanceEcho(int columnId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
    return frameExtractor.extractHEchoData(frame.getBufferView(frameInfo.getHEchoDataAddress(columnId, this.salvoId, 0), frameInfo.getHEchoDataSize(columnId, this.salvoId, 0)), this.salvoId, 0);
  }

  @Override
  public boolean isDepthEchoAvailable() {
    return true;
  }

  @Override
  public IEchoData getDepthEcho(int rowId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
    // Depth echoes come from the vertical echo block of the given row, whereas distance echoes
    // come from the horizontal block of a column.
    return frameExtractor.extractVEchoData(frame.getBufferView(frameInfo.getVEchoDataAddress(rowId, this.salvoId, 0), frameInfo.getVEchoDataSize(rowId, this.salvoId, 0)), this.salvoId, 0);
  }
}
