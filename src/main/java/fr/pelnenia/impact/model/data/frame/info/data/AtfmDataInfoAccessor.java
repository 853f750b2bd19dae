/*
 * Supplies timing, sample counts and frame data for one salvo of the ATFM inspection zone. Start
 * time and step come from FTPTools, using the model's material and ATFM settings. Shot and sample
 * counts come from the zone's inspection FTP info. Each frame-data method cuts a buffer view from
 * the frame at the address and size that IFrameInfo reports for the shot, salvo and the constant
 * 29, then hands that view to the extractor. Every availability flag returns true.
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

public class AtfmDataInfoAccessor implements IDataInfoAccessor {

	private final IImmutableModelImpact model;
	private final int salvoId;

	public AtfmDataInfoAccessor(IImmutableModelImpact model, int salvoId) {
		this.model = model;
		this.salvoId = salvoId;
	}

	@Override
	public float getSignalStart(int shot) {
		return (float)FTPTools.getT0(model.getMateriau(), model.getATFM());
	}

	@Override
	public float getSignalEnd(int shot) {
		// Time of the last sample is start plus (count - 1) steps: start 10, step 0.5 and 201
		// samples give 10 + 200 * 0.5 = 110. With a count of 0 the end falls one step before the
		// start.
		return getSignalStart(shot) + (getSampleCount(shot) - 1) * getSignalStep();
	}

	@Override
	public float getSignalStep() {
		return (float)FTPTools.getDt(model.getMateriau(), model.getATFM());
	}

	@Override
	public float getPeakStep() {
		return (float)FTPTools.getDt(model.getMateriau(), model.getATFM());
	}

	@Override
	public int getShotCount() {
		return FTPTools.getNbTir(model.getATFM().getZoneInspectionFtpInfo());
	}

	@Override
	public int getMaxSampleCount() {
		return FTPTools.getNbEch(model.getATFM().getZoneInspectionFtpInfo());
	}

	@Override
	public int getSampleCount(int shot) {
		// The shot is ignored, so every shot reports the same count as getMaxSampleCount.
		return FTPTools.getNbEch(model.getATFM().getZoneInspectionFtpInfo());
	}

	@Override
	public ITrigger getTrigger(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		// The trigger is located by shot alone; the salvo plays no part.
		return extractor.extractTrigger(frame.getBufferView(info.getTriggerAddress(shot), info.getTriggerSize(shot)));
	}

	@Override
	public boolean isShotEchoAvailable() {
		return true;
	}

	@Override
	public IEchoData getShotEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		// Reads horizontal echo data, the same buffer that getDistanceEcho reads.
		return extractor.extractHEchoData(frame.getBufferView(info.getHEchoDataAddress(shot, salvoId, 29), info.getHEchoDataSize(shot, salvoId, 29)), salvoId, 29);
	}

	@Override
	public boolean isSignalAvailable() {
		return true;
	}

	@Override
	public ICurveData getSignal(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame, int shotIndex) {
		// The image is extracted on each call, and the returned curve holds it and reads it
		// lazily. The curve's length is the image's row count, and each value is read at
		// (shotIndex, sample).
		IImageData imageData = extractor.extractImageData(frame.getBufferView(info.getImageDataAddress(shot, salvoId, 29), info.getImageDataSize(shot, salvoId, 29)), salvoId, 29);
		return new ICurveData() {
			@Override
			public int getSampleCount() {
				return imageData.getRowCount();
			}

			@Override
			public float getValue(int sample) {
				return imageData.getValue(shotIndex, sample);
			}
		};
	}

	@Override
	public boolean isDistanceEchoAvailable() {
		return true;
	}

	@Override
	public IEchoData getDistanceEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		// Same address, size and extractor call as getShotEcho, so both return horizontal echo
		// data for this salvo.
		return extractor.extractHEchoData(frame.getBufferView(info.getHEchoDataAddress(shot, salvoId, 29), info.getHEchoDataSize(shot, salvoId, 29)), salvoId, 29);
	}

	@Override
	public boolean isDepthEchoAvailable() {
		return true;
	}

	@Override
	public IEchoData getDepthEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		// The depth echo differs from the other two: it reads vertical echo data for the same
		// salvo and constant 29.
		return extractor.extractVEchoData(frame.getBufferView(info.getVEchoDataAddress(shot, salvoId, 29), info.getVEchoDataSize(shot, salvoId, 29)), salvoId, 29);
	}
}
