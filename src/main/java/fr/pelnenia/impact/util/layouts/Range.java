package fr.pelnenia.impact.util.layouts;

/**
 * A block of cells of a layout table: its first column (x), first row (y), and its size in
 * columns (width) and rows (height).
 */
public class Range {

	private final int x;
	private final int y;
	private final int width;
	private final int height;

	/**
	 * Sizes are not checked. A zero or negative size yields an empty rectangle in TablePixel,
	 * through its Math.max(0, ...).
	 */
	public Range(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "Range[" + x + ", " + y + ", " + width + "x" + height + "]";
	}
}
