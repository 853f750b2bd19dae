// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): an RGB colour with components in [0, 1].
package fr.pelnenia.v3d.util;

import java.awt.Color;

/**
 * An immutable RGB colour, each component in [0, 1].
 */
public class V3DColorRGB {

	public static final V3DColorRGB BLACK = new V3DColorRGB(0, 0, 0);
	public static final V3DColorRGB RED = new V3DColorRGB(1, 0, 0);
	public static final V3DColorRGB GREEN = new V3DColorRGB(0, 1, 0);
	public static final V3DColorRGB BLUE = new V3DColorRGB(0, 0, 1);
	public static final V3DColorRGB YELLOW = new V3DColorRGB(1, 1, 0);
	public static final V3DColorRGB BLUE_CYAN = new V3DColorRGB(0, 0.5, 1);
	public static final V3DColorRGB GREY = new V3DColorRGB(0.5, 0.5, 0.5);
	public static final V3DColorRGB LIGHT_GREY = new V3DColorRGB(0.75, 0.75, 0.75);

	private final double r;
	private final double g;
	private final double b;

	public V3DColorRGB(double r, double g, double b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public double getR() {
		return r;
	}

	public double getG() {
		return g;
	}

	public double getB() {
		return b;
	}

	/** The colour as {r, g, b}, as VTK's SetColor takes it. */
	public static double[] toArray(V3DColorRGB color) {
		return new double[] {color.r, color.g, color.b};
	}

	public static V3DColorRGB fromAWTColor(Color color) {
		return new V3DColorRGB(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0);
	}

	/** The same colour as hue (degrees), saturation and lightness. */
	public V3DColorHSL toHLS() {
		double max = Math.max(r, Math.max(g, b));
		double min = Math.min(r, Math.min(g, b));
		double l = (max + min) / 2.0;
		double h = 0.0;
		double s = 0.0;
		double d = max - min;
		if (d > 0.0) {
			s = l > 0.5 ? d / (2.0 - max - min) : d / (max + min);
			if (max == r) {
				h = (g - b) / d + (g < b ? 6.0 : 0.0);
			} else if (max == g) {
				h = (b - r) / d + 2.0;
			} else {
				h = (r - g) / d + 4.0;
			}
			h *= 60.0;
		}
		return new V3DColorHSL(h, s, l);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof V3DColorRGB)) {
			return false;
		}
		V3DColorRGB c = (V3DColorRGB) o;
		return c.r == r && c.g == g && c.b == b;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(r) * 961 + Double.hashCode(g) * 31 + Double.hashCode(b);
	}

	@Override
	public String toString() {
		return "(" + r + ", " + g + ", " + b + ")";
	}
}
