/*
 * Describes the per-shot signal layout (start, end, sample count), the shared signal and peak
 * steps, and the shot and maximum sample counts. It also fetches trigger, echo and signal data for
 * a shot out of a frame, given that frame's info and extractor. Each echo kind and the signal has
 * an is...Available check beside its getter.
 */
package fr.pelnenia.impact.model.data.frame.info.data.base;

import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameExtractor.ICurveData;
import fr.m2m.hal.access.IFrameExtractor.IEchoData;
import fr.m2m.hal.access.IFrameExtractor.ITrigger;
import fr.m2m.hal.access.IFrameInfo;

public interface IDataInfoAccessor {

	float getSignalStart(int shot);

	float getSignalEnd(int shot);

	float getSignalStep();

	float getPeakStep();

	int getShotCount();

	int getMaxSampleCount();

	int getSampleCount(int shot);

	ITrigger getTrigger(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame);

	boolean isShotEchoAvailable();

	IEchoData getShotEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame);

	boolean isSignalAvailable();

	/**
	 * Unlike the trigger and echo getters, this also takes a shot index besides the shot number.
	 */
	ICurveData getSignal(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame, int shotIndex);

	boolean isDistanceEchoAvailable();

	IEchoData getDistanceEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame);

	boolean isDepthEchoAvailable();

	IEchoData getDepthEcho(int shot, IFrameInfo info, IFrameExtractor extractor, IFrame frame);

}
