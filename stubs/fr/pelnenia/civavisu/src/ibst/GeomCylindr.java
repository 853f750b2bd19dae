// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the geometry of a cylindrical specimen.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Geometry of a cylindrical specimen: inspected from outside or inside, over an angular range.
 */
public class GeomCylindr {

	/** Side from which the cylinder is inspected. */
	public enum TypeControle {
		EXTERIEUR, INTERIEUR
	}

	private final TypeControle typeControle;
	private final Interval dalpha;

	public GeomCylindr(TypeControle typeControle, Interval dalpha) {
		this.typeControle = typeControle;
		this.dalpha = dalpha;
	}

	public TypeControle getTypeControle() {
		return typeControle;
	}

	/** Angular range, in radians. */
	public Interval getDalpha() {
		return dalpha;
	}
}
