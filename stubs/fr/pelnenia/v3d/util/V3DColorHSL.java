// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a colour as hue, saturation and lightness.
package fr.pelnenia.v3d.util;

/**
 * A colour as hue (degrees, [0, 360)), saturation and lightness (both in [0, 1]).
 */
public class V3DColorHSL {

	private final double h;
	private final double s;
	private final double l;

	public V3DColorHSL(double h, double s, double l) {
		this.h = h;
		this.s = s;
		this.l = l;
	}

	public double getH() {
		return h;
	}

	public double getS() {
		return s;
	}

	public double getL() {
		return l;
	}

	public V3DColorRGB toRGB() {
		if (s == 0.0) {
			return new V3DColorRGB(l, l, l);
		}
		double q = l < 0.5 ? l * (1.0 + s) : l + s - l * s;
		double p = 2.0 * l - q;
		double hk = (((h % 360.0) + 360.0) % 360.0) / 360.0;
		return new V3DColorRGB(hueToRgb(p, q, hk + 1.0 / 3.0), hueToRgb(p, q, hk), hueToRgb(p, q, hk - 1.0 / 3.0));
	}

	private static double hueToRgb(double p, double q, double t) {
		if (t < 0.0) {
			t += 1.0;
		}
		if (t > 1.0) {
			t -= 1.0;
		}
		if (t < 1.0 / 6.0) {
			return p + (q - p) * 6.0 * t;
		}
		if (t < 0.5) {
			return q;
		}
		if (t < 2.0 / 3.0) {
			return p + (q - p) * (2.0 / 3.0 - t) * 6.0;
		}
		return p;
	}
}
