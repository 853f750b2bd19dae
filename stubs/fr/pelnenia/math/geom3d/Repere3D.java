// Replacement for the outside library fr.pelnenia.math (3D geometry): a frame of space (origin and three axis vectors).
package fr.pelnenia.math.geom3d;

/**
 * Immutable frame: an origin and three axis vectors.
 */
public class Repere3D {

	public static final Repere3D ABSOLU = new Repere3D(Point3D.ORIGINE, Vecteur3D.VX, Vecteur3D.VY, Vecteur3D.VZ);

	private final Point3D origine;
	private final Vecteur3D vx;
	private final Vecteur3D vy;
	private final Vecteur3D vz;

	public Repere3D(Point3D origine, Vecteur3D vx, Vecteur3D vy, Vecteur3D vz) {
		this.origine = origine;
		this.vx = vx;
		this.vy = vy;
		this.vz = vz;
	}

	public Repere3D(Point3D origine, Direction3D dx, Direction3D dy, Direction3D dz) {
		this(origine, dx.getVecteur(), dy.getVecteur(), dz.getVecteur());
	}

	public Repere3D(Point3D origine, Orientation3D orientation) {
		this(origine, orientation.getDx(), orientation.getDy(), orientation.getDz());
	}

	/** Frame from {origin, vx, vy, vz} (12 values). */
	public static Repere3D fromArray(double[] a) {
		return new Repere3D(new Point3D(a[0], a[1], a[2]), new Vecteur3D(a[3], a[4], a[5]),
				new Vecteur3D(a[6], a[7], a[8]), new Vecteur3D(a[9], a[10], a[11]));
	}

	/** The frame as {origin, vx, vy, vz} (12 values). */
	public static double[] toArray(Repere3D r) {
		return new double[] { r.origine.getX(), r.origine.getY(), r.origine.getZ(),
				r.vx.getX(), r.vx.getY(), r.vx.getZ(),
				r.vy.getX(), r.vy.getY(), r.vy.getZ(),
				r.vz.getX(), r.vz.getY(), r.vz.getZ() };
	}

	public Point3D getOrigine() {
		return origine;
	}

	public Vecteur3D getVx() {
		return vx;
	}

	public Vecteur3D getVy() {
		return vy;
	}

	public Vecteur3D getVz() {
		return vz;
	}

	public Direction3D getDx() {
		return new Direction3D(vx);
	}

	public Direction3D getDy() {
		return new Direction3D(vy);
	}

	public Direction3D getDz() {
		return new Direction3D(vz);
	}

	public Orientation3D getOrientation() {
		return new Orientation3D(getDx(), getDy(), getDz());
	}

	/** Image of this frame by t. */
	public Repere3D transformer(Transformation3D t) {
		return new Repere3D(t.apply(origine), t.apply(vx), t.apply(vy), t.apply(vz));
	}

	/** The same origin with its axes re-ordered by p. */
	public Repere3D permute(Permutation3D p) {
		return new Repere3D(origine, p.apply(getOrientation()));
	}

	@Override
	public String toString() {
		return "{" + origine + " " + vx + " " + vy + " " + vz + "}";
	}
}
