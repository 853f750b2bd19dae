/*
 * Presents a width by height grid as row and column lists built on demand, each pixel taking its
 * value from the subclass and its position from its index times the step of its axis. Nothing is
 * cached: every get asks the subclass for the value again and creates a new pixel. Columns are
 * read through the row views, so the two lists always agree.
 */
package fr.pelnenia.impact.access.dataAccess.data;

import fr.m2m.capture.review.data.tfm.IColumnData;
import fr.m2m.capture.review.data.tfm.IImageData;
import fr.m2m.capture.review.data.tfm.IPixelData;
import fr.m2m.capture.review.data.tfm.IRowData;

import java.util.AbstractList;
import java.util.List;

/**
 * Image sampled on a regular grid: pixel (x, y) is at x * xStep horizontally and y * yStep
 * vertically. The subclass gives the value of each pixel; the pixels are read when asked for,
 * not copied.
 */
public abstract class ARegularImageData implements IImageData {

	/**
	 * Sizes fix the list lengths and bound the indexes; steps turn indexes into coordinates, and a
	 * zero step puts every pixel of that axis at 0.
	 */
	private final int width;
	private final int height;
	private final float xStep;
	private final float yStep;

	public ARegularImageData(int width, int height, float xStep, float yStep) {
		this.width = width;
		this.height = height;
		this.xStep = xStep;
		this.yStep = yStep;
	}

	/** @return the value of the pixel of the column x and the row y */
	public abstract float getPixelValue(int x, int y);

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public List<IRowData> getRows() {
		// Each call returns a new lazy view; rows and their pixel lists hold no values, only the
		// final indexes they were created with.
		return new AbstractList<IRowData>() {

			@Override
			public IRowData get(final int y) {
				if (y < 0 || y >= height) {
					throw new IndexOutOfBoundsException("Row " + y + " of " + height);
				}
				return new IRowData() {

					@Override
					public List<IPixelData> getPixels() {
						return new AbstractList<IPixelData>() {

							@Override
							public IPixelData get(int x) {
								if (x < 0 || x >= width) {
									throw new IndexOutOfBoundsException("Pixel " + x + " of " + width);
								}
								// The value is read at this moment, so a pixel for x = 3, y = 2
								// with steps 0.5 and 0.25 is at (1.5, 0.5) and keeps the value
								// read then.
								return new Pixel(getPixelValue(x, y), x * xStep, y * yStep);
							}

							@Override
							public int size() {
								return width;
							}
						};
					}
				};
			}

			@Override
			public int size() {
				return height;
			}
		};
	}

	@Override
	public List<IColumnData> getColumns() {
		return new AbstractList<IColumnData>() {

			@Override
			public IColumnData get(final int x) {
				if (x < 0 || x >= width) {
					throw new IndexOutOfBoundsException("Column " + x + " of " + width);
				}
				// The column view does no bounds check on y itself; an out-of-range y is rejected
				// by the row list with its "Row" message.
				return () -> new AbstractList<IPixelData>() {

					@Override
					public IPixelData get(int y) {
						// Goes through a fresh row view per pixel, so reading a whole column of
						// height pixels builds height row views and height pixels.
						return getRows().get(y).getPixels().get(x);
					}

					@Override
					public int size() {
						return height;
					}
				};
			}

			@Override
			public int size() {
				return width;
			}
		};
	}

	/**
	 * Immutable: value and coordinates are copied in at creation and never change afterwards.
	 */
	private static final class Pixel implements IPixelData {

		private final float value;
		private final float horizontalCoord;
		private final float verticalCoord;

		private Pixel(float value, float horizontalCoord, float verticalCoord) {
			this.value = value;
			this.horizontalCoord = horizontalCoord;
			this.verticalCoord = verticalCoord;
		}

		@Override
		public float getValue() {
			return value;
		}

		@Override
		public float getHorizontalCoord() {
			return horizontalCoord;
		}

		@Override
		public float getVerticalCoord() {
			return verticalCoord;
		}
	}

}
