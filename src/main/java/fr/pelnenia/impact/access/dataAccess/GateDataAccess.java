/*
 * Reads one gate of one salvo from the recorded frames and serves it per shot as a signal or a
 * peak. Each read fetches the frame, lets the extractor decode the slice of its buffer whose
 * address and size the hardware info gives for the salvo, gate and shot, and dates the result from
 * the per-shot start dates. Depth, distance and image views are not provided: their stored flags
 * are false, their getters throw, and the geometry methods return NaN or 0. The two reading
 * methods are synchronized on the instance.
 */
package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.data.tfm.IEchoData;
import fr.m2m.capture.review.data.tfm.IImageData;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.TriggerCacheAccess;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;

import java.io.IOException;

/**
 * Signals and peaks of a gate of a salvo in the recorded frames. The signal of a shot starts at
 * the start date of the shot and is sampled at the sampling period times the compression factor;
 * the peak of a shot is at its sample index, counted in sampling periods from that start (a peak
 * that crossed no threshold keeps its amplitude, without time). The amplitudes are those of
 * phased-array sums, or of conventional probes when the inspection has none.
 */
public class GateDataAccess extends AFrameDataAccess {

	private final boolean synchronizedSignal;
	/**
	 * Indexed by shot index; the same lists give the per-shot bounds and the overall extent below.
	 */
	private final FloatList startDates;
	private final FloatList endDates;
	private final float samplingPeriod;
	/**
	 * Used twice: it selects which compressed signal block is read, and it multiplies the sampling
	 * period into the signal time step.
	 */
	private final int compressionFactor;

	public GateDataAccess(IFrameAccess frameAccess, TriggerCacheAccess triggerAccess, HardwareInfoProperties hardwareInfoProperties,
			boolean synchronizedSignal, int rafaleId, int gateId, FloatList startDates, FloatList endDates, float samplingPeriod,
			int compressionFactor) {
		super(frameAccess, triggerAccess, hardwareInfoProperties, rafaleId, gateId);
		this.synchronizedSignal = synchronizedSignal;
		this.startDates = startDates;
		this.endDates = endDates;
		this.samplingPeriod = samplingPeriod;
		this.compressionFactor = compressionFactor;
	}

	/** @return true when the dates of the signals are counted from the peak of a synchronising gate */
	public boolean isSynchronizedSignal() {
		return synchronizedSignal;
	}

	@Override
	public boolean isPeakDataStored() {
		// Peaks may be stored as one echo block holding every shot or as a separate peak block per
		// shot; either counts.
		return getInfo().hasPeakEchoData(rafaleId, dataId) || getInfo().hasPeakData(rafaleId, dataId);
	}

	@Override
	public boolean isSignalDataStored() {
		return getInfo().hasSignalData(rafaleId, dataId);
	}

	@Override
	public boolean isDepthEchoDataStored() {
		return false;
	}

	@Override
	public boolean isDistanceEchoDataStored() {
		return false;
	}

	@Override
	public synchronized ISignalData getSignalData(int frameId, int shotIndex) throws IOException {
		IFrame frame = readFrame(frameId);
		IFrameExtractor.ICurveData curve = getExtractor().extractSignalData(
				frame.getBufferView(getInfo().getSignalDataAddress(0, rafaleId, dataId, compressionFactor, shotIndex),
						getInfo().getSignalDataSize(0, rafaleId, dataId, compressionFactor, shotIndex)),
				rafaleId, dataId, compressionFactor, shotIndex);
		final float[] values = new float[curve.getSampleCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = curve.getValue(i);
		}
		// With a start date of 12.0, a sampling period of 0.01 and a compression factor of 4, the
		// step is 0.04, so sample 3 lies at 12.12.
		return new ARegularSignalData(getStartTime(shotIndex), getTimeStep(), values.length) {

			@Override
			public float getSampleValue(int sampleIndex) {
				return values[sampleIndex];
			}
		};
	}

	@Override
	public synchronized ISampleData getPeakData(int frameId, int shotIndex) throws IOException {
		IFrame frame = readFrame(frameId);
		final boolean valid;
		final float value;
		final int sampleIndex;
		// The echo block is preferred when both forms exist; it is indexed by shot, while the
		// per-shot peak block takes the shot index in its address.
		if (getInfo().hasPeakEchoData(rafaleId, dataId)) {
			IFrameExtractor.IEchoData echo = getExtractor().extractPeakEchoData(
					frame.getBufferView(getInfo().getPeakEchoDataAddress(0, rafaleId, dataId), getInfo().getPeakEchoDataSize(0, rafaleId, dataId)),
					rafaleId, dataId);
			valid = echo.isValid(shotIndex);
			value = echo.getValue(shotIndex);
			sampleIndex = echo.getSampleIndex(shotIndex);
		} else {
			IFrameExtractor.IPeakData peak = getExtractor().extractPeakData(
					frame.getBufferView(getInfo().getPeakDataAddress(0, rafaleId, dataId, shotIndex),
							getInfo().getPeakDataSize(0, rafaleId, dataId, shotIndex)),
					rafaleId, dataId, shotIndex);
			valid = peak.isValid();
			value = peak.getValue();
			sampleIndex = peak.getSampleIndex();
		}
		// This uses the sampling period, not the compressed time step: a start of 12.0, a sample
		// index of 250 and a period of 0.01 give 14.5. An invalid peak gets NaN as its time but
		// keeps its value.
		final float time = valid ? getStartTime(shotIndex) + sampleIndex * samplingPeriod : Float.NaN;
		return new ISampleData() {

			@Override
			public float getTime() {
				return time;
			}

			@Override
			public float getValue() {
				return value;
			}
		};
	}

	@Override
	public IImageData getImageData(int frameId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IEchoData getDepthEchoData(int frameId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IEchoData getDistanceEchoData(int frameId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getRefValue() {
		// The three amplitude bounds all pass the phased-array sum value first and the
		// conventional value second.
		return firstKnown(hardwareInfoProperties.getPASumAmplitudeRefValue(), hardwareInfoProperties.getConvAmplitudeRefValue());
	}

	@Override
	public float getMaxValue() {
		return firstKnown(hardwareInfoProperties.getPASumAmplitudeMaxValue(), hardwareInfoProperties.getConvAmplitudeMaxValue());
	}

	@Override
	public float getMinValue() {
		return firstKnown(hardwareInfoProperties.getPASumAmplitudeMinValue(), hardwareInfoProperties.getConvAmplitudeMinValue());
	}

	@Override
	public float getTimeStep() {
		return samplingPeriod * compressionFactor;
	}

	@Override
	public float getStartTime(int shotIndex) {
		return startDates.get(shotIndex);
	}

	@Override
	public float getEndTime(int shotIndex) {
		return endDates.get(shotIndex);
	}

	@Override
	public float getMinStartTime() {
		// With no start dates this returns positive infinity; with no end dates the next method
		// returns negative infinity.
		float min = Float.POSITIVE_INFINITY;
		for (int i = 0; i < startDates.size(); i++) {
			min = Math.min(min, startDates.get(i));
		}
		return min;
	}

	@Override
	public float getMaxTimeEnd() {
		float max = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < endDates.size(); i++) {
			max = Math.max(max, endDates.get(i));
		}
		return max;
	}

	@Override
	public float getStartDistance() {
		return Float.NaN;
	}

	@Override
	public float getEndDistance() {
		return Float.NaN;
	}

	@Override
	public float getDistanceStep() {
		return Float.NaN;
	}

	@Override
	public float getStartDepth() {
		return Float.NaN;
	}

	@Override
	public float getEndDepth() {
		return Float.NaN;
	}

	@Override
	public float getDepthStep() {
		return Float.NaN;
	}

	@Override
	public int getHorizontalPixelCount() {
		return 0;
	}

	@Override
	public int getVerticalPixelCount() {
		return 0;
	}

}
