// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the plain display properties with a colour.
package fr.pelnenia.v3d.base.properties;

import fr.pelnenia.v3d.util.V3DColorRGB;

/**
 * Display properties with a colour, nothing more.
 */
public class V3DPropertiesWithColor extends AV3DPropertiesWithColor {

	public V3DPropertiesWithColor(V3DColorRGB color) {
		super(color);
	}

	public V3DPropertiesWithColor(double opacity, V3DColorRGB color) {
		super(opacity, color);
	}

	public V3DPropertiesWithColor(boolean visible, V3DColorRGB color) {
		super(visible, color);
	}

	public V3DPropertiesWithColor(boolean visible, double opacity, V3DColorRGB color) {
		super(visible, opacity, color);
	}
}
