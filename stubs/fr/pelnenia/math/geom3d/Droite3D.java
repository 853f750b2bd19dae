// Replacement for the outside library fr.pelnenia.math (3D geometry): a straight line of space.
package fr.pelnenia.math.geom3d;

/**
 * A line given by a point and a direction.
 */
public class Droite3D {

	private final Point3D origine;
	private final Direction3D direction;

	public Droite3D(Point3D origine, Direction3D direction) {
		this.origine = origine;
		this.direction = direction;
	}

	/** Line through a and b, directed from a to b. */
	public Droite3D(Point3D a, Point3D b) {
		this(a, new Direction3D(new Vecteur3D(a, b)));
	}

	public Droite3D(Point3D origine, Vecteur3D direction) {
		this(origine, new Direction3D(direction));
	}

	public Point3D getOrigine() {
		return origine;
	}

	public Direction3D getDirection() {
		return direction;
	}

	/** Image of this line by t. */
	public Droite3D transform(Transformation3D t) {
		return new Droite3D(origine.transform(t), direction.transform(t));
	}
}
