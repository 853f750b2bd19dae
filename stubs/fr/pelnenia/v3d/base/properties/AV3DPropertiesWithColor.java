// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): display properties that carry a colour.
package fr.pelnenia.v3d.base.properties;

import fr.pelnenia.v3d.util.V3DColorRGB;

/**
 * Display properties with a colour; a colour change fires "V3d_color_changed".
 */
public abstract class AV3DPropertiesWithColor extends AV3DProperties {

	private V3DColorRGB color;

	public AV3DPropertiesWithColor(V3DColorRGB color) {
		super();
		this.color = color;
	}

	public AV3DPropertiesWithColor(double opacity, V3DColorRGB color) {
		super(opacity);
		this.color = color;
	}

	public AV3DPropertiesWithColor(boolean visible, V3DColorRGB color) {
		super(visible);
		this.color = color;
	}

	public AV3DPropertiesWithColor(boolean visible, double opacity, V3DColorRGB color) {
		super(visible, opacity);
		this.color = color;
	}

	public V3DColorRGB getColor() {
		return color;
	}

	public void setColor(V3DColorRGB color) {
		if (color != this.color) {
			V3DColorRGB old = this.color;
			this.color = color;
			firePropertyChange("V3d_color_changed", old, color);
		}
	}
}
