package fr.pelnenia.impact.v3d.states.dimension;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DState;

import java.util.Objects;

/**
 * State of an angular dimension: the arc between two vectors from an origin, its label and angle
 * in degrees, the scales of its base and of its arc, and the normal of the plane it is drawn in.
 */
public class V3DAngularDimensionState implements IV3DState {

	private final String label;
	private final Point3D origin;
	private final Vecteur3D vector1;
	private final Vecteur3D vector2;
	private final double angle;
	private final double baseScale;
	private final double arcScale;
	private final Vecteur3D normal;

	/** A dimension drawn in the plane of its two vectors: the normal is vector2 x vector1. */
	public V3DAngularDimensionState(String label, Point3D origin, Vecteur3D vector1, Vecteur3D vector2, double angle,
			double baseScale, double arcScale) {
		// vector2 x vector1 is the reverse of vector1 x vector2: vector1 = x and vector2 = y give
		// a normal of -z. Parallel vectors give a zero cross product before normalizing.
		this(label, origin, vector1, vector2, angle, baseScale, arcScale, vector2.cross(vector1).normalize());
	}

	public V3DAngularDimensionState(String label, Point3D origin, Vecteur3D vector1, Vecteur3D vector2, double angle,
			double baseScale, double arcScale, Vecteur3D normal) {
		this.label = label;
		this.origin = origin;
		this.vector1 = vector1;
		this.vector2 = vector2;
		this.angle = angle;
		this.baseScale = baseScale;
		this.arcScale = arcScale;
		this.normal = normal;
	}

	public String getLabel() {
		return label;
	}

	public Point3D getOrigin() {
		return origin;
	}

	public Vecteur3D getVector1() {
		return vector1;
	}

	public Vecteur3D getVector2() {
		return vector2;
	}

	/** @return the angle in degrees */
	public double getAngle() {
		return angle;
	}

	public double getBaseScale() {
		return baseScale;
	}

	public double getArcScale() {
		return arcScale;
	}

	public Vecteur3D getNormal() {
		return normal;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof V3DAngularDimensionState)) {
			return false;
		}
		V3DAngularDimensionState other = (V3DAngularDimensionState) obj;
		// Every field takes part, the normal included, so two dimensions on the same arc with
		// opposite normals differ. Doubles go through Double.compare.
		return Objects.equals(label, other.label) && Objects.equals(origin, other.origin)
				&& Objects.equals(vector1, other.vector1) && Objects.equals(vector2, other.vector2)
				&& Double.compare(angle, other.angle) == 0 && Double.compare(baseScale, other.baseScale) == 0
				&& Double.compare(arcScale, other.arcScale) == 0 && Objects.equals(normal, other.normal);
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields equals compares.
		return Objects.hash(label, origin, vector1, vector2, angle, baseScale, arcScale, normal);
	}

}
