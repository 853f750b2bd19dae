// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the extrusion of a 2D profile along a straight direction.
package fr.pelnenia.apiCivaUT;

/**
 * Extrusion of a 2D profile along a direction, over a length.
 */
public class ModelExtrusionPlane {

	private final double direction;
	private final double dimExtrusion;

	public ModelExtrusionPlane(double direction, double dimExtrusion) {
		this.direction = direction;
		this.dimExtrusion = dimExtrusion;
	}
}
