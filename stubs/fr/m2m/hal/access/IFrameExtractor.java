// Replacement for the outside library fr.m2m.hal (ultrasound device layer): reads the parts of a frame.
package fr.m2m.hal.access;

import java.nio.ByteBuffer;

import fr.m2m.capture.review.salvo.IGain;

/**
 * Reads the parts of a frame from the views that {@link IFrameInfo} locates.
 */
public interface IFrameExtractor {

	/** A curve of samples (signal or profile). */
	interface ICurveData {
		int getSampleCount();

		float getValue(int sampleIndex);
	}

	/** One peak of a gate. */
	interface IPeakData {
		boolean isValid();

		boolean isNotDetected();

		boolean isSynchroLoss();

		float getValue();

		int getSampleIndex();

		float getTime();
	}

	/** The peaks of an echo, one per position. */
	interface IEchoData {
		int getPeakCount();

		boolean isValid(int peakIndex);

		float getValue(int peakIndex);

		int getSampleIndex(int peakIndex);
	}

	/** An image (rows by columns of values). */
	interface IImageData {
		int getRowCount();

		int getColumnCount();

		float getValue(int rowIndex, int columnIndex);
	}

	/** The trigger of a frame: its time and the coder values. */
	interface ITrigger {
		float getTime();

		int getCoderCount();

		int getCoderValue(int coderIndex);
	}

	/** The saturation flag of each channel. */
	interface IChannelSaturationData {
		int getChannelCount();

		boolean getSaturation(int channelIndex);
	}

	/** The saturation flag of each sample. */
	interface ISampleSaturationData {
		int getSampleCount();

		boolean getSaturation(int sampleIndex);
	}

	/** The duration of the frame processing. */
	interface IFrameStatistics {
		Float getDuration();
	}

	/** The duration and high voltage status of a shot. */
	interface IShotStatistics {
		Float getDuration();

		boolean getHVStatus();
	}

	/** The duration and high voltage status of a data. */
	interface IDataStatistics {
		Float getDuration();

		boolean getHVStatus();
	}

	ITrigger extractTrigger(ByteBuffer buffer);

	ICurveData extractSignalData(ByteBuffer buffer, int salvoId, int dataId, int compressionFactor, int shotIndex);

	IPeakData extractPeakData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex);

	IEchoData extractPeakEchoData(ByteBuffer buffer, int salvoId, int dataId);

	IEchoData extractHEchoData(ByteBuffer buffer, int salvoId, int dataId);

	IEchoData extractVEchoData(ByteBuffer buffer, int salvoId, int dataId);

	IImageData extractImageData(ByteBuffer buffer, int salvoId, int dataId);

	ICurveData extractProfileData(ByteBuffer buffer, int salvoId, int dataId);

	IGain extractGainData(ByteBuffer buffer, int salvoId);

	IFrameStatistics extractFrameStatisticsData(ByteBuffer buffer);

	IShotStatistics extractShotStatisticsData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex);

	IDataStatistics extractDataStatisticsData(ByteBuffer buffer, int salvoId, int dataId);

	IChannelSaturationData extractChannelSaturationData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex);

	ISampleSaturationData extractSampleSaturationData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex);
}
