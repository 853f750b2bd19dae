// Replacement for the outside library fr.m2m.hal (ultrasound device layer): reads the parts of an idle frame.
package fr.m2m.hal.idle;

import java.nio.ByteBuffer;

import fr.m2m.capture.review.salvo.IGain;
import fr.m2m.hal.access.IFrameExtractor;

/**
 * Reads the parts of the frames laid out by {@link IdleFrameLayout}.
 */
public class IdleFrameExtractor implements IFrameExtractor {

	private final IdleFrameLayout layout;

	public IdleFrameExtractor(IdleFrameLayout layout) {
		this.layout = layout;
	}

	@Override
	public ITrigger extractTrigger(ByteBuffer buffer) {
		final float time = buffer.remaining() >= 4 ? buffer.getFloat(0) : 0f;
		final int coderCount = buffer.remaining() >= 8 ? buffer.getInt(4) : 0;
		final int[] coders = new int[coderCount];
		for (int i = 0; i < coderCount && 8 + 4 * i + 4 <= buffer.limit(); i++)
			coders[i] = buffer.getInt(8 + 4 * i);
		return new ITrigger() {
			@Override
			public float getTime() {
				return time;
			}

			@Override
			public int getCoderCount() {
				return coders.length;
			}

			@Override
			public int getCoderValue(int coderIndex) {
				return coders[coderIndex];
			}
		};
	}

	private static ICurveData curve(final ByteBuffer buffer) {
		final int count = buffer.remaining() / 4;
		return new ICurveData() {
			@Override
			public int getSampleCount() {
				return count;
			}

			@Override
			public float getValue(int sampleIndex) {
				return buffer.getFloat(4 * sampleIndex);
			}
		};
	}

	@Override
	public ICurveData extractSignalData(ByteBuffer buffer, int salvoId, int dataId, int compressionFactor, int shotIndex) {
		return curve(buffer);
	}

	@Override
	public IPeakData extractPeakData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex) {
		final boolean complete = buffer.remaining() >= IdleFrameLayout.PEAK_SIZE;
		final float value = complete ? buffer.getFloat(0) : 0f;
		final int sampleIndex = complete ? buffer.getInt(4) : 0;
		final int flags = complete ? buffer.getInt(8) : 0;
		final float time = complete ? buffer.getFloat(12) : 0f;
		return new IPeakData() {
			@Override
			public boolean isValid() {
				return (flags & 1) != 0;
			}

			@Override
			public boolean isNotDetected() {
				return (flags & 1) == 0;
			}

			@Override
			public boolean isSynchroLoss() {
				return false;
			}

			@Override
			public float getValue() {
				return value;
			}

			@Override
			public int getSampleIndex() {
				return sampleIndex;
			}

			@Override
			public float getTime() {
				return time;
			}
		};
	}

	private static IEchoData noEcho() {
		return new IEchoData() {
			@Override
			public int getPeakCount() {
				return 0;
			}

			@Override
			public boolean isValid(int peakIndex) {
				return false;
			}

			@Override
			public float getValue(int peakIndex) {
				return 0f;
			}

			@Override
			public int getSampleIndex(int peakIndex) {
				return 0;
			}
		};
	}

	@Override
	public IEchoData extractPeakEchoData(ByteBuffer buffer, int salvoId, int dataId) {
		return noEcho();
	}

	/** The peaks laid one after the other in the buffer (value, sample index, flags, time each). */
	private static IEchoData echo(final ByteBuffer buffer) {
		final int count = buffer.remaining() / IdleFrameLayout.PEAK_SIZE;
		return new IEchoData() {
			@Override
			public int getPeakCount() {
				return count;
			}

			@Override
			public boolean isValid(int peakIndex) {
				return (buffer.getInt(peakIndex * IdleFrameLayout.PEAK_SIZE + 8) & 1) != 0;
			}

			@Override
			public float getValue(int peakIndex) {
				return buffer.getFloat(peakIndex * IdleFrameLayout.PEAK_SIZE);
			}

			@Override
			public int getSampleIndex(int peakIndex) {
				return buffer.getInt(peakIndex * IdleFrameLayout.PEAK_SIZE + 4);
			}
		};
	}

	@Override
	public IEchoData extractHEchoData(ByteBuffer buffer, int salvoId, int dataId) {
		return echo(buffer);
	}

	@Override
	public IEchoData extractVEchoData(ByteBuffer buffer, int salvoId, int dataId) {
		return echo(buffer);
	}

	@Override
	public IImageData extractImageData(final ByteBuffer buffer, int salvoId, int dataId) {
		int[] size = layout.getImageSize(salvoId);
		final int rows = size == null ? 0 : size[0];
		final int columns = size == null ? 0 : size[1];
		return new IImageData() {
			@Override
			public int getRowCount() {
				return rows;
			}

			@Override
			public int getColumnCount() {
				return columns;
			}

			@Override
			public float getValue(int rowIndex, int columnIndex) {
				return buffer.getFloat(4 * (rowIndex * columns + columnIndex));
			}
		};
	}

	@Override
	public ICurveData extractProfileData(ByteBuffer buffer, int salvoId, int dataId) {
		return curve(buffer);
	}

	@Override
	public IGain extractGainData(ByteBuffer buffer, int salvoId) {
		// the idle frames carry no gain
		return null;
	}

	@Override
	public IFrameStatistics extractFrameStatisticsData(ByteBuffer buffer) {
		return () -> 0f;
	}

	@Override
	public IShotStatistics extractShotStatisticsData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex) {
		return new IShotStatistics() {
			@Override
			public Float getDuration() {
				return 0f;
			}

			@Override
			public boolean getHVStatus() {
				return true;
			}
		};
	}

	@Override
	public IDataStatistics extractDataStatisticsData(ByteBuffer buffer, int salvoId, int dataId) {
		return new IDataStatistics() {
			@Override
			public Float getDuration() {
				return 0f;
			}

			@Override
			public boolean getHVStatus() {
				return true;
			}
		};
	}

	@Override
	public IChannelSaturationData extractChannelSaturationData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex) {
		return new IChannelSaturationData() {
			@Override
			public int getChannelCount() {
				return 0;
			}

			@Override
			public boolean getSaturation(int channelIndex) {
				return false;
			}
		};
	}

	@Override
	public ISampleSaturationData extractSampleSaturationData(ByteBuffer buffer, int salvoId, int dataId, int shotIndex) {
		return new ISampleSaturationData() {
			@Override
			public int getSampleCount() {
				return 0;
			}

			@Override
			public boolean getSaturation(int sampleIndex) {
				return false;
			}
		};
	}
}
