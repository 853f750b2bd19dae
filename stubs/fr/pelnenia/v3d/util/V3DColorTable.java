// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a table of colours spread over an amplitude range.
package fr.pelnenia.v3d.util;

/**
 * Colours evenly spread between the amplitudes aMin and aMax (entry 0 at aMin, the last at aMax).
 * A table may have a transparent value: an amplitude drawn fully transparent.
 */
public class V3DColorTable {

	private final V3DColorRGBA[] colors;
	private final double aMin;
	private final double aMax;
	private final double transparentValue;
	private final boolean usingTransparentValue;

	/** A table whose amplitude transparentValue is drawn fully transparent. */
	public V3DColorTable(V3DColorRGBA[] colors, double aMin, double aMax, double transparentValue) {
		this.colors = colors;
		this.aMin = aMin;
		this.aMax = aMax;
		this.transparentValue = transparentValue;
		this.usingTransparentValue = true;
	}

	public int getNumberOfColors() {
		return colors.length;
	}

	public V3DColorRGBA getColor(int index) {
		return colors[index];
	}

	public double getAMin() {
		return aMin;
	}

	public double getAMax() {
		return aMax;
	}

	public boolean isUsingTransparentValue() {
		return usingTransparentValue;
	}

	public double getTransparentValue() {
		return transparentValue;
	}

	/** True when both tables make the same value transparent (or neither uses one). */
	public boolean equalsTransparentValue(V3DColorTable other) {
		if (other == null) {
			return false;
		}
		if (usingTransparentValue != other.usingTransparentValue) {
			return false;
		}
		return !usingTransparentValue || transparentValue == other.transparentValue;
	}
}
