// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): an image computed by an algorithm.
package fr.pelnenia.civavisu.core.graph.image;

/**
 * An image of width x height pixels covering the user window from (x1, y1) to (x2, y2), its
 * pixels one short each, row after row.
 */
public class ImageData implements IImageData {

	private final double xmin;
	private final double ymin;
	private final double xmax;
	private final double ymax;
	private final int width;
	private final int height;
	private short[] data;

	public ImageData(double x1, double y1, double x2, double y2, int width, int height) {
		this.xmin = x1;
		this.ymin = y1;
		this.xmax = x2;
		this.ymax = y2;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	@Override
	public short[] getData() {
		if (data == null) {
			data = new short[Math.max(0, width * height)];
		}
		return data;
	}

	@Override
	public double getXmin() {
		return xmin;
	}

	@Override
	public double getXmax() {
		return xmax;
	}

	@Override
	public double getYmin() {
		return ymin;
	}

	@Override
	public double getYmax() {
		return ymax;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
