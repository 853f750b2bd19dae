// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): an RGB colour with an alpha (opacity) component.
package fr.pelnenia.v3d.util;

/**
 * An immutable RGBA colour. The components are kept as given.
 */
public class V3DColorRGBA {

	private final double r;
	private final double g;
	private final double b;
	private final double a;

	public V3DColorRGBA(double r, double g, double b, double a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public V3DColorRGBA(V3DColorRGB rgb, double a) {
		this(rgb.getR(), rgb.getG(), rgb.getB(), a);
	}

	/** Builds the colour from {r, g, b, a}. */
	public static V3DColorRGBA fromArray(float[] rgba) {
		return new V3DColorRGBA(rgba[0], rgba[1], rgba[2], rgba[3]);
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

	public double getA() {
		return a;
	}

	public V3DColorRGB getRGB() {
		return new V3DColorRGB(r, g, b);
	}
}
