// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the standard display properties.
package fr.pelnenia.v3d.base.properties;

/**
 * Visibility, opacity, highlight, interactivity and representation, with no colour.
 */
public class V3DStandardProperties extends AV3DProperties {

	public V3DStandardProperties() {
		super();
	}

	public V3DStandardProperties(double opacity) {
		super(opacity);
	}
}
