// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a table of colours spread over an amplitude range.
package fr.pelnenia.v3d.util;

/**
 * Colours evenly spread between the amplitudes aMin and aMax (entry 0 at aMin, the last at aMax).
 */
public class V3DColorTable {

	private final V3DColorRGBA[] colors;
	private final double aMin;
	private final double aMax;
	private final double threshold;

	public V3DColorTable(V3DColorRGBA[] colors, double aMin, double aMax, double threshold) {
		this.colors = colors;
		this.aMin = aMin;
		this.aMax = aMax;
		this.threshold = threshold;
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

	public double getThreshold() {
		return threshold;
	}
}
