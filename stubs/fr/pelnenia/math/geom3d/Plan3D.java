// Replacement for the outside library fr.pelnenia.math (3D geometry): a plane of space.
package fr.pelnenia.math.geom3d;

/**
 * A plane given by a point and its normal.
 */
public class Plan3D {

	private final Point3D origine;
	private final Vecteur3D normale;

	public Plan3D(Point3D origine, Vecteur3D normale) {
		this.origine = origine;
		this.normale = normale.normalize();
	}

	public Plan3D(Point3D origine, Direction3D normale) {
		this(origine, normale.getVecteur());
	}

	public Point3D getOrigine() {
		return origine;
	}

	public Vecteur3D getNormale() {
		return normale;
	}
}
