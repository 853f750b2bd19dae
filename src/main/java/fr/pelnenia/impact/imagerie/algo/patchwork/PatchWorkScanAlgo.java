/*
 * Renders patch-based scan data into a byte-indexed palette image in two passes that share the
 * pixelGrid field. preBuildAlgo walks every draw row and finds, for each patch, the span of pixels
 * the patch covers. For each covered pixel it records a shot coordinate, the time window the
 * pixel's square spans and the time at its centre. build then reads that grid, samples one signal
 * or blends two neighbouring shot signals through the accessor's magnitude filter, normalises the
 * amplitude and writes a palette index, so preBuildAlgo must have run first on a grid at least as
 * large as the image.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImageGeneric;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessor;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.util.LinkedList;
import java.util.List;

/**
 * The grid field is rebuilt by each preBuildAlgo call and read by build, so one instance holds the
 * result of the most recent pre-build only.
 */
public class PatchWorkScanAlgo extends AAlgoImageGeneric<IPatchWorkAccessor> {
	// --------------------------------------------------------------------------------------------------------------------------------
	// CONSTANTS
	// --------------------------------------------------------------------------------------------------------------------------------
	/** Tolerance on the shot interpolation factor */
	private static final double EPSILON = 1e-6;
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// ATTRIBUTES
	// --------------------------------------------------------------------------------------------------------------------------------
	private PixelGrid pixelGrid;
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// STATIC CLASSES
	// --------------------------------------------------------------------------------------------------------------------------------
	private static class PixelGrid {
		// ----------------------------------------------------------------------------------------------------------------------------
		// ATTRIBUTES
		// ----------------------------------------------------------------------------------------------------------------------------
		private final int width;
		private final int height;
		/**
		 * Flat row-major array of width * height slots; a slot stays null until some patch covers
		 * that pixel, which keeps uncovered pixels cheap and lets build tell them apart.
		 */
		private final Pixel[] grid;
		
		// ----------------------------------------------------------------------------------------------------------------------------
		// CONSTRUCTORS
		// ----------------------------------------------------------------------------------------------------------------------------
		public PixelGrid(int width, int height) {
			this.width = width;
			this.height = height;
			this.grid = new Pixel[width * height];
		}
		
		// ----------------------------------------------------------------------------------------------------------------------------
		// METHODES
		// ----------------------------------------------------------------------------------------------------------------------------
		public Pixel createPixel(int x, int y) {
			// No bounds check here: callers pass x already clamped to 0..width-1 and y from
			// 0..height-1. An existing Pixel at the slot is replaced, not merged.
			final int index = y * this.width + x;
			return this.grid[index] = new Pixel();
		}
		
		public Pixel getPixel(int x, int y) {
			final int index = y * this.width + x;
			// Only the flat index is checked, so an x past the row end with a smaller y still
			// lands in range on the next row rather than throwing.
			if (index < 0 || index >= this.grid.length) {
				throw new UnsupportedOperationException();
			}
			return this.grid[index];
		}
		
		/**
		 * Empties each pixel's list before dropping it, so coordinates from an earlier pre-build
		 * cannot leak into the next one.
		 */
		public void clear() {
			for (int index = 0; index < this.width * this.height; ++index) {
				if (this.grid[index] != null) {
					this.grid[index].clear();
					this.grid[index] = null;
				}
			}
		}
	}
	
	/**
	 * A pixel may collect one PatchCoord per overlapping patch; build folds them all into a single
	 * amplitude.
	 */
	private static class Pixel {
		// ----------------------------------------------------------------------------------------------------------------------------
		// ATTRIBUTES
		// ----------------------------------------------------------------------------------------------------------------------------
		private final List<PatchCoord> patchCoordList;
		
		// ----------------------------------------------------------------------------------------------------------------------------
		// CONSTRUCTORS
		// ----------------------------------------------------------------------------------------------------------------------------
		public Pixel() {
			super();
			this.patchCoordList = new LinkedList<>();
		}
		
		// ----------------------------------------------------------------------------------------------------------------------------
		// METHODES
		// ----------------------------------------------------------------------------------------------------------------------------
		public void addPatchCoord(PatchCoord patchCoord) {
			this.patchCoordList.add(patchCoord);
		}
		
		public List<PatchCoord> getPatchCoordList() {
			return this.patchCoordList;
		}
		
		public void clear() {
			this.patchCoordList.clear();
		}
	}
	
	/**
	 * shotCoord is fractional, so 3.25 means a quarter of the way from shot 3 to shot 4. startTime
	 * and endTime are the extremes of time over the pixel's four corners, and time is the value at
	 * its centre.
	 */
	private static class PatchCoord {
		// ----------------------------------------------------------------------------------------------------------------------------
		// ATTRIBUTES
		// ----------------------------------------------------------------------------------------------------------------------------
		private final double shotCoord;
		private final double startTime;
		private final double endTime;
		private final double time;
		
		// ----------------------------------------------------------------------------------------------------------------------------
		// CONSTRUCTORS
		// ----------------------------------------------------------------------------------------------------------------------------
		public PatchCoord(double shotCoord, double startTime, double endTime, double time) {
			super();
			this.shotCoord = shotCoord;
			this.startTime = startTime;
			this.endTime = endTime;
			this.time = time;
		}
		
		// ----------------------------------------------------------------------------------------------------------------------------
		// METHODES
		// ----------------------------------------------------------------------------------------------------------------------------
		public double getShotCoord() {
			return this.shotCoord;
		}
		
		public double getStartTime() {
			return this.startTime;
		}
		
		public double getEndTime() {
			return this.endTime;
		}
		
		public double getTime() {
			return this.time;
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------------------------------------------------
	public PatchWorkScanAlgo(int accessorType, IAccessorFactory<IPatchWorkAccessor> accessorFactory, boolean removeRes) {
		super(accessorType, accessorFactory, removeRes);
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// METHODES
	// --------------------------------------------------------------------------------------------------------------------------------
	/** {@inheritDoc} */
	@Override
	public BufferedImage initImageResultIntern(int width, int height, IPatchWorkAccessor accessor) {
		return ImageFactory.createByteIndexedImage(width, height, accessor.getIndexColorModel());
	}
	
	/** {@inheritDoc} */
	@Override
	public void preBuildAlgo(IPatchWorkAccessor accessor) throws InterruptedException {
		final int width = this.getCoordContext().getDevDrawWidth();
		final int height = this.getCoordContext().getDevDrawHeight();
		
		// Clearing the previous grid first empties every stored list before the reference to it is
		// replaced.
		if (this.pixelGrid != null) {
			this.pixelGrid.clear();
		}
		this.pixelGrid = new PixelGrid(width, height);
		
		final AffineTransform affineTransform = this.getCoordContext().getLocalTransform();
		// With no shear, a draw row maps to a single user y, so one patch query per row gives that
		// row's x bounds.
		final boolean isNoShear = affineTransform.getShearX() == 0.0 && affineTransform.getShearY() == 0.0;
		// Both scale terms at zero means the axes are swapped, as with a quarter-turn rotation;
		// the draw row then maps to a single user x instead.
		final boolean isNoScale = affineTransform.getScaleX() == 0.0 && affineTransform.getScaleY() == 0.0;
		
		final Point2D fromPoint = new Point2D.Double();
		final Point2D toPoint = new Point2D.Double();
		final Rectangle2D shapePixel = new Rectangle2D.Double();
		final Rectangle2D shapeUser = new Rectangle2D.Double();
		
		// Rows are the outer loop so each patch's bounds are computed once per row, not once per
		// pixel.
		for (int y = 0; y < height; ++y) {
			for (PatchData patchData : accessor.getPatchList()) {
				int xMin;
				int xMax;
				if (isNoShear) {
					fromPoint.setLocation(0.0, y);
					this.getCoordContext().getDraw2UserImageTransform().transform(fromPoint, toPoint);
					
					final double temp = toPoint.getY();
					final double xMinDouble = patchData.computeXMin(temp);
					// A non-finite bound means the patch does not cross this row, so the patch is
					// skipped for it.
					if (! Double.isFinite(xMinDouble)) { continue; }
					
					toPoint.setLocation(xMinDouble, temp);
					this.getCoordContext().getUser2DrawImageTransform().transform(toPoint, fromPoint);
					final int xMin1 = (int) Math.round(fromPoint.getX());
					
					final double xMaxDouble = patchData.computeXMax(temp);
					if (! Double.isFinite(xMaxDouble)) { continue; }
					
					toPoint.setLocation(xMaxDouble, temp);
					this.getCoordContext().getUser2DrawImageTransform().transform(toPoint, fromPoint);
					final int xMax1 = (int) Math.round(fromPoint.getX());
					
					// The lower bound is clamped to 0..width and the upper to -1..width-1, so a
					// span entirely off screen gives an empty loop. For example, both ends left of
					// the image give xMin 0 and xMax -1, and both ends past the right edge give
					// xMin width and xMax width-1.
					xMin = MathUtil.clamp(Math.min(xMin1, xMax1), 0, width);
					xMax = MathUtil.clamp(Math.max(xMin1, xMax1), -1, width - 1);
				} else if (isNoScale) {
					fromPoint.setLocation(0.0, y);
					this.getCoordContext().getDraw2UserImageTransform().transform(fromPoint, toPoint);
					
					final double temp = toPoint.getX();
					final double yMinDouble = patchData.computeYMin(temp);
					if (! Double.isFinite(yMinDouble)) { continue; }
					
					toPoint.setLocation(temp, yMinDouble);
					this.getCoordContext().getUser2DrawImageTransform().transform(toPoint, fromPoint);
					final int yMin = (int) Math.round(fromPoint.getX());
					
					final double yMaxDouble = patchData.computeYMax(temp);
					if (! Double.isFinite(yMaxDouble)) { continue; }
					
					toPoint.setLocation(temp, yMaxDouble);
					this.getCoordContext().getUser2DrawImageTransform().transform(toPoint, fromPoint);
					final int yMax = (int) Math.round(fromPoint.getX());
					
					// In this branch the draw row maps to a constant user x and the patch's user y
					// bounds come back as draw x values, kept as the x span and clamped to width.
					xMin = MathUtil.clamp(Math.min(yMin, yMax), 0, width);
					xMax = MathUtil.clamp(Math.max(yMin, yMax), -1, width - 1);
				} else {
					// Any transform with shear whose two scale terms are not both zero is
					// rejected, so only axis-aligned or axis-swapped views can be pre-built.
					throw new UnsupportedOperationException();
				}
				
				for (int x = xMin; x <= xMax; ++x) {
					// The unit square centred on pixel (x, y) is transformed to user space so that
					// its centre and corners can be evaluated against the patch.
					shapePixel.setRect(x - 0.5, y - 0.5, 1.0, 1.0);
					this.transformRectangle(shapePixel, shapeUser, this.getCoordContext().getDraw2UserImageTransform());
					
					final double shotAlpha = patchData.computeShotAlpha(shapeUser.getCenterX(), shapeUser.getCenterY());
					// shotAlpha places the pixel between the patch's two shots. Values a hair
					// outside 0..1 from rounding, such as -1e-7, are kept, and anything further
					// out is outside the patch.
					if (shotAlpha < - EPSILON || shotAlpha > 1.0 + EPSILON) { continue; }
					
					final double time = patchData.computeTime(shapeUser.getCenterX(), shapeUser.getCenterY());
					
					// The allowed start-time window is interpolated between the two shots. For
					// example, with shotAlpha 0.25, T1min 100 and T2min 200, startMin is 125.
					final double startMin = (1.0 - shotAlpha) * patchData.getT1min() + shotAlpha * patchData.getT2min();
					final double startMax = (1.0 - shotAlpha) * patchData.getT1max() + shotAlpha * patchData.getT2max();
					if (time < startMin || time > startMax) { continue; }
					
					// Time is evaluated at all four corners because the transformed square may be
					// rotated, so any corner can hold the extreme. The min and max become the
					// window build searches for samples.
					final double time1 = patchData.computeTime(shapeUser.getMinX(), shapeUser.getMinY());
					final double time2 = patchData.computeTime(shapeUser.getMaxX(), shapeUser.getMinY());
					final double time3 = patchData.computeTime(shapeUser.getMaxX(), shapeUser.getMaxY());
					final double time4 = patchData.computeTime(shapeUser.getMinX(), shapeUser.getMaxY());
					
					final double minTime = MathUtil.min(time1, new double[] {time2, time3, time4});
					final double maxTime = MathUtil.max(time1, new double[] {time2, time3, time4});
					
					// The pixel is created lazily, so pixels no patch reaches stay null and build
					// paints them with index 0.
					Pixel pixel = this.pixelGrid.getPixel(x, y);
					if (pixel == null) {
						pixel = this.pixelGrid.createPixel(x, y);
					}
					
					final double shotIndex1 = patchData.getShotIndex1();
					// The shot index is interpolated linearly. For example, indices 3 and 5 with
					// shotAlpha 0.5 give shotCoord 4.0.
					final double shotCoord = shotIndex1 + shotAlpha * (patchData.getShotIndex2() - shotIndex1);
					
					pixel.addPatchCoord(new PatchCoord(shotCoord, minTime, maxTime, time));
				}
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public ImageResult build(ImageResult imageResult, IPatchWorkAccessor accessor) {
		final int width = imageResult.getImage().getWidth();
		final int height = imageResult.getImage().getHeight();
		
		final DataBuffer dataBuffer = imageResult.getImage().getRaster().getDataBuffer();
		// Only byte-backed rasters are handled, since each pixel is written as one palette index
		// byte.
		if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
			final byte[] data = ((DataBufferByte) dataBuffer).getData();
			
			for (int x = 0; x < width; ++x) {
				for (int y = 0; y < height; ++y) {
					final Pixel pixel = this.pixelGrid.getPixel(x, y);
					if (pixel != null) {
						float amp = (float) 0.0;
						
						for (int index = 0, nb = pixel.getPatchCoordList().size(); index < nb; ++index) {
							final PatchCoord p_Max = pixel.getPatchCoordList().get(index);
							
							// The first and last shot ids bound the floor and ceiling below, so
							// the shot ids list must not be empty.
							final int firstShotId = accessor.getShotIds().get(0);
							final int lastShotId = accessor.getShotIds().get(accessor.getShotIds().size() - 1);
							// Clamping collapses coordinates outside the shot range onto one shot.
							// For example, with last id 10 and shotCoord 10.3, both ids become 10
							// and the single-signal path runs.
							final int shotId1 = Math.max(firstShotId, (int) Math.floor(p_Max.getShotCoord()));
							final int shotId2 = Math.min(lastShotId, (int) Math.ceil(p_Max.getShotCoord()));
							
							// Equal ids occur when shotCoord is a whole number or was clamped, so
							// only one signal is read.
							if (shotId1 == shotId2) {
								final float startTime = (float) p_Max.getStartTime();
								final float endTime = (float) p_Max.getEndTime();
								final float time = (float) p_Max.getTime();
								
								final ISignalData signal1 = accessor.getSignal(shotId1);
								// A signal with no samples leaves amp unchanged for this
								// coordinate.
								if (! signal1.getSamples().isEmpty()) {
									final List<? extends ISampleData> pointSamples = signal1.limit(startTime, endTime).getSamples();
									
									final float temp;
									// When samples fall inside the pixel's time window, the
									// largest absolute value among them is used, so a narrow peak
									// inside the pixel is not lost.
									if (! pointSamples.isEmpty()) {
										/* ON A SEVERAL POINTS TO FILTER */
										
										float amp1 = 0.0F;
										for (int index2 = 0, nb2 = pointSamples.size(); index2 < nb2; ++index2) {
											amp1 = Math.max(amp1, Math.abs(pointSamples.get(index2).getValue()));
										}
										
										temp = amp1;
									} else { /* limit(startTime, endTime) is empty */
										/* ON AN INTERPOLATION BETWEEN TWO POINTS TO FILTER */
										
										final ISampleData lowSample1 = signal1.getPreviousSample(startTime);
										// With no sample inside the window, the nearest samples
										// before startTime and after endTime bracket it, and their
										// absolute values are blended at the centre time.
										final float lowSampleValue1 = Math.abs(lowSample1.getValue());
										final float lowSampleTime1 = lowSample1.getTime();
										
										final ISampleData highSample1 = signal1.getNextSample(endTime);
										final float highSampleValue1 = Math.abs(highSample1.getValue());
										final float highSampleTime1 = highSample1.getTime();
										
										// These are linear weights that sum to 1. For example,
										// with low time 10, high time 20 and time 12, ratioLow is
										// (12-20)/(10-20) = 0.8 and ratioHigh is (12-10)/(20-10) =
										// 0.2.
										final float ratioLow = (time - highSampleTime1) / (lowSampleTime1 - highSampleTime1);
										final float ratioHigh = (time - lowSampleTime1) / (highSampleTime1 - lowSampleTime1);
										
										temp = accessor.getMagFilter().filter2(
												ratioLow,
												ratioHigh,
												lowSampleValue1,
												highSampleValue1);
									}
									
									// Here amp takes this value directly, whereas the two-shot
									// path below keeps the running maximum over coordinates.
									amp = temp;
								}
							} else {
								// alpha is the fractional distance from shotId1 toward shotId2.
								// For example, shotCoord 3.25 gives ids 3 and 4 and alpha 0.25.
								final float alpha = (float) (p_Max.getShotCoord() - shotId1);
								final float startTime = (float) p_Max.getStartTime();
								final float endTime = (float) p_Max.getEndTime();
								final float time = (float) p_Max.getTime();
								
								final ISignalData signal1;
								final float amp1;
								{
									signal1 = accessor.getSignal(shotId1);
									// An empty signal on either side skips the whole coordinate,
									// since there is nothing to blend with.
									if (signal1.getSamples().isEmpty()) {
										continue;
									}
									
									final List<? extends ISampleData> pointSamples = signal1.limit(startTime, endTime).getSamples();
									if (! pointSamples.isEmpty()) {
										/* ON A SEVERAL POINTS TO FILTER */
										
										float maxAmp = 0.0F;
										for (int index2 = 0, nb2 = pointSamples.size(); index2 < nb2; ++index2) {
											maxAmp = Math.max(maxAmp, Math.abs(pointSamples.get(index2).getValue()));
										}
										
										amp1 = maxAmp;
									} else { /* limit(startTime, endTime) is empty */
										/* ON AN INTERPOLATION BETWEEN TWO POINTS TO FILTER */
										
										final ISampleData lowSample = signal1.getPreviousSample(startTime);
										final float lowSampleValue = Math.abs(lowSample.getValue());
										final float lowSampleTime = lowSample.getTime();
										
										final ISampleData highSample = signal1.getNextSample(endTime);
										final float highSampleValue = Math.abs(highSample.getValue());
										final float highSampleTime = highSample.getTime();
										
										final float ratioLow = (time - highSampleTime) / (lowSampleTime - highSampleTime);
										final float ratioHigh = (time - lowSampleTime) / (highSampleTime - lowSampleTime);
										
										amp1 = accessor.getMagFilter().filter2(
												ratioLow,
												ratioHigh,
												lowSampleValue,
												highSampleValue);
									}
								}
								
								/* DEUXIEME SAMPLE */
								final float amp2;
								{
									// The second shot is sampled with the same window and centre
									// time as the first, so the two amplitudes describe the same
									// instant.
									final ISignalData signal2 = accessor.getSignal(shotId2);
									if (signal2.getSamples().isEmpty()) {
										continue;
									}
									
									final List<? extends ISampleData> pointSamples = signal2.limit(startTime, endTime).getSamples();
									if (! pointSamples.isEmpty()) {
										/* ON A SEVERAL POINTS TO FILTER */
										
										float maxAmp = 0.0F;
										for (int index2 = 0, nb2 = pointSamples.size(); index2 < nb2; ++index2) {
											maxAmp = Math.max(maxAmp, Math.abs(pointSamples.get(index2).getValue()));
										}
										
										amp2 = maxAmp;
									} else { /* limit(startTime, endTime) is empty */
										/* ON AN INTERPOLATION BETWEEN TWO POINTS TO FILTER */
										
										final ISampleData lowSample = signal2.getPreviousSample(startTime);
										final float lowSampleValue = Math.abs(lowSample.getValue());
										final float lowSampleTime = lowSample.getTime();
										
										final ISampleData highSample = signal2.getNextSample(endTime);
										final float highSampleValue = Math.abs(highSample.getValue());
										final float highSampleTime = highSample.getTime();
										
										final float ratioLow = (time - highSampleTime) / (lowSampleTime - highSampleTime);
										final float ratioHigh = (time - lowSampleTime) / (highSampleTime - lowSampleTime);
										
										amp2 = accessor.getMagFilter().filter2(
												ratioLow,
												ratioHigh,
												lowSampleValue,
												highSampleValue);
									}
								}
								
								// The two shot amplitudes are weighted by 1 - alpha and alpha;
								// with alpha 0.25 the first shot gets weight 0.75. The result is
								// then kept if it exceeds what earlier coordinates gave.
								amp = Math.max(amp, accessor.getMagFilter().filter2(
										1.0F - alpha,
										alpha,
										amp1,
										amp2));
							}
						}
						
						final float amp_min = accessor.getMinColorThreshold();
						final float amp_max = accessor.getMaxColorThreshold();
						// Dividing by the reference amplitude puts amp on the same scale as the
						// min and max colour thresholds.
						final float amp_norm = (float) (amp / accessor.getAmpRef());
						
						// Palette indices: 4 below range, 5 above range, 6..255 for the scale
						final int color_index;
						if (amp_norm < amp_min) {
							color_index = 4;
						} else if (amp_norm > amp_max) {
							color_index = 5;
						} else {
							// The in-range part maps linearly onto indices 6..255: amp_norm at
							// amp_min gives 6 and at amp_max gives 249 + 6 = 255. For example,
							// with thresholds 0 and 1, a value of 0.5 gives (int) 124.5 + 6 = 130.
							color_index = (int) ((amp_norm - amp_min) / (amp_max - amp_min) * 249.0F) + 6;
						}
						
						// Pixels are written row-major as x + y * width, matching the grid's y *
						// width + x indexing.
						data[x + y * width] = (byte) (color_index & 0xFF);
					} else {
						// Index 0 marks pixels no patch covered, which is distinct from the
						// below-range index 4.
						data[x + y * width] = 0;
					}
				}
			}
		} else {
			// Any raster not backed by bytes is rejected rather than written with the wrong
			// element size.
			throw new UnsupportedOperationException();
		}
		
		return imageResult;
	}
	
	/** {@inheritDoc} */
	@Override
	public void releaseResourcesInternal() {
		// N/A
	}
}
