/*
 * Does the same job as the ATFM inspection accessor, but for the profile zone. Start time and step
 * come from the FTPTools profile methods, counts come from the zone's profile FTP info, and frame
 * data is addressed with the constant 30. The shot echo turns the extracted profile curve, one
 * height per peak, into sample indices inside the profile zone. It does this using the reception
 * transducer's water height and the zone's depth and height captured at call time. Distance and
 * depth echoes are unavailable and throw UnsupportedOperationException, so callers must check the
 * matching availability flag first.
 */
package fr.pelnenia.impact.model.data.frame.info.data;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.util.ATFMTools;
import fr.pelnenia.impact.util.FTPTools;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameExtractor.ICurveData;
import fr.m2m.hal.access.IFrameExtractor.IEchoData;
import fr.m2m.hal.access.IFrameExtractor.IImageData;
import fr.m2m.hal.access.IFrameExtractor.ITrigger;
import fr.m2m.hal.access.IFrameInfo;

public class AtfmProfileDataInfoAccessor implements IDataInfoAccessor {

	private final IImmutableModelImpact model;
	private final int salvoId;

	public AtfmProfileDataInfoAccessor(IImmutableModelImpact model, int salvoId) {
		this.model = model;
		this.salvoId = salvoId;
	}

	@Override
	public float getSignalStart(int shot) {
		return (float)FTPTools.getProfileT0(model.getMateriau(), model.getATFM());
	}

	@Override
	public float getSignalEnd(int shot) {
		// Same derivation as the inspection accessor: start plus (sampleCount - 1) profile steps.
		return getSignalStart(shot) + (getSampleCount(shot) - 1) * getSignalStep();
	}

	@Override
	public float getSignalStep() {
		return (float)FTPTools.getProfileDt(model.getMateriau(), model.getATFM());
	}

	@Override
	public float getPeakStep() {
		return (float)FTPTools.getProfileDt(model.getMateriau(), model.getATFM());
	}

	@Override
	public int getShotCount() {
		return FTPTools.getNbTir(model.getATFM().getZoneProfileFtpInfo());
	}

	@Override
	public int getMaxSampleCount() {
		return FTPTools.getNbEch(model.getATFM().getZoneProfileFtpInfo());
	}

	@Override
	public int getSampleCount(int shot) {
		// Independent of the shot; always equals getMaxSampleCount.
		return FTPTools.getNbEch(model.getATFM().getZoneProfileFtpInfo());
	}

	@Override
	public ITrigger getTrigger(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		return extractor.extractTrigger(frame.getBufferView(info.getTriggerAddress(shot), info.getTriggerSize(shot)));
	}

	@Override
	public boolean isShotEchoAvailable() {
		return true;
	}

	@Override
	public IEchoData getShotEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		// The profile buffer is located with the constant 30, the same one used for the profile
		// image data.
		long profileDataAddress = info.getProfileDataAddress(shot, salvoId, 30);
		int profileDataSize = info.getProfileDataSize(shot, salvoId, 30);
		// Water height is taken from the transducer in reception mode, not emission.
		float waterHeight = (float)ATFMTools.getWaterHeight(model.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION));
		float profileDepth = (float)model.getATFM().getZoneProfileDepth();
		float profileHeight = (float)model.getATFM().getZoneProfileHeight();
		// The zone sample count is captured once, so every index produced below lies on the same
		// 0..count-1 scale as the profile signal when heights stay inside the zone.
		int zoneSampleCount = getSampleCount(shot);
		ICurveData profile = extractor.extractProfileData(frame.getBufferView(profileDataAddress, profileDataSize), salvoId, 30);
		// Profile values are heights; convert them to sample indices within the profile zone
		return new IEchoData() {
			@Override
			public int getPeakCount() {
				return profile.getSampleCount();
			}

			// Worked example with waterHeight 50, profileDepth 20, profileHeight 10 and 101
			// samples: height 25 gives (25 - 50 + 20 + 5) * 10 = 0, and height 35 gives 10 * 10 =
			// 100. The zone therefore spans waterHeight - profileDepth ± profileHeight / 2, and
			// heights outside it give indices below 0 or above count - 1.
			@Override
			public int getSampleIndex(int peak) {
				// Shifts the height so the zone bottom maps to zero, then scales by samples per
				// height unit; a value of waterHeight - profileDepth - profileHeight/2 gives index
				// 0. profileHeight equal to 0 divides by zero.
				return Math.round((profile.getValue(peak) - waterHeight + profileDepth + (profileHeight / 2)) * ((zoneSampleCount - 1) / profileHeight));
			}

			// The profile carries no amplitude, so every peak value is 0.
			@Override
			public float getValue(int peak) {
				return 0;
			}

			// A peak counts as valid only when its height is finite, so NaN or infinite heights
			// are rejected.
			@Override
			public boolean isValid(int peak) {
				return Float.isFinite(profile.getValue(peak));
			}

			// Profile data carries no detection or synchro-loss flags, so both checks always
			// return false.
			public boolean isNotDetected(int peak) {
				return false;
			}

			public boolean isSynchroLoss(int peak) {
				return false;
			}
		};
	}

	@Override
	public boolean isSignalAvailable() {
		return true;
	}

	@Override
	public ICurveData getSignal(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame, int shotIndex) {
		// Same image-view construction as the inspection accessor, but with the constant 30.
		IImageData imageData = extractor.extractImageData(frame.getBufferView(info.getImageDataAddress(shot, salvoId, 30), info.getImageDataSize(shot, salvoId, 30)), salvoId, 30);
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

	/**
	 * Only shot echoes exist for the profile zone; the distance and depth getters below throw.
	 */
	@Override
	public boolean isDistanceEchoAvailable() {
		return false;
	}

	@Override
	public IEchoData getDistanceEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isDepthEchoAvailable() {
		return false;
	}

	@Override
	public IEchoData getDepthEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
		throw new UnsupportedOperationException();
	}
}
