// Replacement for the outside library fr.pelnenia.xtools (math): an immutable integer width and height.
package fr.pelnenia.xtools.math;

/**
 * Immutable integer dimension.
 */
public class IntDimension {

	private final int width;
	private final int height;

	public IntDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IntDimension && ((IntDimension) o).width == width && ((IntDimension) o).height == height;
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
