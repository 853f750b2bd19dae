/*
 * Turns one salvo and data identifier of the recorded frames into total focusing images,
 * per-column signals and peaks, and echo curves. Each read goes through the inherited readFrame,
 * which keeps the last frame in a buffer shared by every caller, then through the frame extractor
 * at the address and size the frame info gives. The values are then copied into new arrays, capped
 * by maxAmp. Columns run along distance from startDistance to endDistance and rows along depth
 * from startDepth to endDepth. toTime turns depths into round-trip times at the specimen speed for
 * the signal and peak timing.
 */
package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.data.tfm.IEchoData;
import fr.m2m.capture.review.data.tfm.IImageData;
import fr.m2m.capture.review.data.tfm.IPixelData;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.TriggerCacheAccess;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.dataAccess.data.ARegularImageData;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;

import java.io.IOException;
import java.util.AbstractList;
import java.util.List;

/**
 * Total focusing images of a salvo in the recorded frames: each frame holds an image of
 * pointCountX columns by pointCountY rows over the zone, and its echo curves: the largest pixel
 * of each column (H) and of each row (V). Each column is also seen as a shot: its signal is the
 * column, sampled in time at the round trip over the height of a row at the speed of the
 * specimen (m/s, times in microseconds), and its peak is the largest pixel of the column.
 * Amplitudes are bounded by the maximum amplitude given.
 */
public class FtpDataAccess extends AFrameDataAccess {

	/**
	 * Bounds of the zone given by the caller: startDistance and startDepth are the coordinates of
	 * column 0 and row 0, and the ends are those of the last column and row.
	 */
	private final float startDistance;
	private final float endDistance;
	private final float startDepth;
	private final float endDepth;
	/**
	 * The grid size from the caller gives the shot count, the pixel counts and the steps. The
	 * arrays read from a frame take their size from the extractor instead.
	 */
	private final int pointCountX;
	private final int pointCountY;
	private final float specimenSpeed;
	/**
	 * This cap is applied to every amplitude read. Float.MAX_VALUE, as the ATFM profile passes,
	 * leaves amplitudes as they are.
	 */
	private final float maxAmp;

	public FtpDataAccess(IFrameAccess frameAccess, TriggerCacheAccess triggerAccess, HardwareInfoProperties hardwareInfoProperties,
			int rafaleId, int dataId, float startDistance, float endDistance, float startDepth, float endDepth, int pointCountX,
			int pointCountY, float specimenSpeed, float maxAmp) {
		super(frameAccess, triggerAccess, hardwareInfoProperties, rafaleId, dataId);
		this.startDistance = startDistance;
		this.endDistance = endDistance;
		this.startDepth = startDepth;
		this.endDepth = endDepth;
		this.pointCountX = pointCountX;
		this.pointCountY = pointCountY;
		this.specimenSpeed = specimenSpeed;
		this.maxAmp = maxAmp;
	}

	/** @return the time of the round trip to the depth */
	protected float toTime(float depth) {
		// Dividing by half the speed over a thousand counts the path twice: with specimenSpeed
		// 6000, a depth of 10 gives 10 / 3 ≈ 3.33. A speed of zero gives an infinite or NaN time.
		return depth / (specimenSpeed / 2000f);
	}

	private float amplitude(float value) {
		return Math.min(value, maxAmp);
	}

	/** @return the image of the frame, read from it */
	protected synchronized float[][] readImage(int frameId) throws IOException {
		IFrame frame = readFrame(frameId);
		IFrameExtractor.IImageData image = getExtractor().extractImageData(
				frame.getBufferView(getInfo().getImageDataAddress(0, rafaleId, dataId), getInfo().getImageDataSize(0, rafaleId, dataId)),
				rafaleId, dataId);
		// The copy is in [row][column] order, while the extractor is asked by (column, row).
		// Copying keeps the image valid after the next frame read replaces the shared buffer.
		float[][] pixels = new float[image.getRowCount()][image.getColumnCount()];
		for (int row = 0; row < pixels.length; row++) {
			for (int column = 0; column < pixels[row].length; column++) {
				pixels[row][column] = amplitude(image.getValue(column, row));
			}
		}
		return pixels;
	}

	@Override
	public int getShotCount() {
		// There is one shot per image column, which replaces the salvo shot count of the frame
		// info.
		return pointCountX;
	}

	@Override
	public boolean isPeakDataStored() {
		return true;
	}

	@Override
	public boolean isSignalDataStored() {
		return getInfo().hasImageData(rafaleId, dataId);
	}

	@Override
	public boolean isDepthEchoDataStored() {
		return getInfo().hasVEchoData(rafaleId, dataId);
	}

	@Override
	public boolean isDistanceEchoDataStored() {
		return getInfo().hasHEchoData(rafaleId, dataId);
	}

	@Override
	public IImageData getImageData(int frameId) throws IOException {
		final float[][] pixels = readImage(frameId);
		return new ARegularImageData(pointCountX, pointCountY, getDistanceStep(), getDepthStep()) {

			@Override
			public float getPixelValue(int x, int y) {
				return pixels[y][x];
			}
		};
	}

	@Override
	public ISignalData getSignalData(int frameId, int shotIndex) throws IOException {
		final float[][] pixels = readImage(frameId);
		final int column = shotIndex;
		// Example: startDepth 5, endDepth 25 and pointCountY 11 give a depth step of 2. At speed
		// 6000 the signal then starts at 1.67 and has a step of 0.67, one sample per row.
		return new ARegularSignalData(toTime(startDepth), toTime(getDepthStep()), pixels.length) {

			@Override
			public float getSampleValue(int sampleIndex) {
				return pixels[sampleIndex][column];
			}
		};
	}

	@Override
	public ISampleData getPeakData(int frameId, int shotIndex) throws IOException {
		float[][] pixels = readImage(frameId);
		int best = -1;
		for (int row = 0; row < pixels.length; row++) {
			// The strict comparison keeps the first row on a tie. With no rows, best stays -1 and
			// both time and value are NaN; an out-of-range shotIndex throws.
			if (best < 0 || pixels[row][shotIndex] > pixels[best][shotIndex]) {
				best = row;
			}
		}
		final float time = best < 0 ? Float.NaN : toTime(startDepth + best * getDepthStep());
		final float value = best < 0 ? Float.NaN : pixels[best][shotIndex];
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

	/**
	 * @param horizontal true for the curve of the columns (H), false for the curve of the rows (V)
	 */
	private synchronized IEchoData readEcho(int frameId, final boolean horizontal) throws IOException {
		IFrame frame = readFrame(frameId);
		final IFrameExtractor.IEchoData echo = horizontal
				? getExtractor().extractHEchoData(frame.getBufferView(getInfo().getHEchoDataAddress(0, rafaleId, dataId),
						getInfo().getHEchoDataSize(0, rafaleId, dataId)), rafaleId, dataId)
				: getExtractor().extractVEchoData(frame.getBufferView(getInfo().getVEchoDataAddress(0, rafaleId, dataId),
						getInfo().getVEchoDataSize(0, rafaleId, dataId)), rafaleId, dataId);
		final int count = echo.getPeakCount();
		final float[] values = new float[count];
		final int[] indices = new int[count];
		for (int i = 0; i < count; i++) {
			// Values and sample indices are copied into arrays now, so the returned list no longer
			// depends on the extracted echo once another frame is read.
			values[i] = amplitude(echo.getValue(i));
			indices[i] = echo.getSampleIndex(i);
		}
		final List<IPixelData> pixels = new AbstractList<IPixelData>() {

			@Override
			public IPixelData get(final int i) {
				// For the H curve, entry i is column i and its sample index picks the row. For the
				// V curve, entry i is row i and its sample index picks the column.
				final float horizontalCoord = horizontal ? startDistance + i * getDistanceStep() : startDistance + indices[i] * getDistanceStep();
				final float verticalCoord = horizontal ? startDepth + indices[i] * getDepthStep() : startDepth + i * getDepthStep();
				return new IPixelData() {

					@Override
					public float getValue() {
						return values[i];
					}

					@Override
					public float getHorizontalCoord() {
						return horizontalCoord;
					}

					@Override
					public float getVerticalCoord() {
						return verticalCoord;
					}
				};
			}

			@Override
			public int size() {
				return count;
			}
		};
		return new IEchoData() {

			@Override
			public List<IPixelData> getPixels() {
				return pixels;
			}
		};
	}

	@Override
	public IEchoData getDistanceEchoData(int frameId) throws IOException {
		return readEcho(frameId, true);
	}

	@Override
	public IEchoData getDepthEchoData(int frameId) throws IOException {
		return readEcho(frameId, false);
	}

	@Override
	public float getRefValue() {
		return hardwareInfoProperties.getTFMAmplitudeRefValue();
	}

	@Override
	public float getMaxValue() {
		// Uses the hardware TFM maximum when known, else maxAmp, and never goes above maxAmp. For
		// example, hardware 100 with maxAmp 80 gives 80, and a NaN hardware value gives maxAmp.
		return Math.min(maxAmp, firstKnown(hardwareInfoProperties.getTFMAmplitudeMaxValue(), maxAmp));
	}

	@Override
	public float getMinValue() {
		return firstKnown(hardwareInfoProperties.getTFMAmplitudeMinValue(), 0f);
	}

	@Override
	public float getTimeStep() {
		return toTime(getDepthStep());
	}

	@Override
	public float getMinStartTime() {
		return toTime(startDepth);
	}

	@Override
	public float getMaxTimeEnd() {
		return toTime(endDepth);
	}

	@Override
	public float getStartTime(int shotIndex) {
		return toTime(startDepth);
	}

	@Override
	public float getEndTime(int shotIndex) {
		return toTime(endDepth);
	}

	@Override
	public float getStartDistance() {
		return startDistance;
	}

	@Override
	public float getEndDistance() {
		return endDistance;
	}

	@Override
	public float getDistanceStep() {
		// Example: 0 to 40 over 5 columns gives a step of 10. With one column or fewer the step is
		// 0, which avoids a division by zero.
		return pointCountX > 1 ? (endDistance - startDistance) / (pointCountX - 1) : 0f;
	}

	@Override
	public float getStartDepth() {
		return startDepth;
	}

	@Override
	public float getEndDepth() {
		return endDepth;
	}

	@Override
	public float getDepthStep() {
		// The same rule applies along depth, and getTimeStep and the signal sampling derive from
		// this step.
		return pointCountY > 1 ? (endDepth - startDepth) / (pointCountY - 1) : 0f;
	}

	@Override
	public int getHorizontalPixelCount() {
		return pointCountX;
	}

	@Override
	public int getVerticalPixelCount() {
		return pointCountY;
	}

}
