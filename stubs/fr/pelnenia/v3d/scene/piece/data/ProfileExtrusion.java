// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): how a specimen profile is extruded (straight, or around an axis).
package fr.pelnenia.v3d.scene.piece.data;

/**
 * How a specimen profile is extruded: straight along a length (Plane), or around an axis by an
 * opening angle (Cylindrical), the axis lying at an offset from the profile.
 */
public class ProfileExtrusion {

	/** The kinds of extrusion. */
	public enum EExtrusion {
		Plane, Cylindrical, Spherical
	}

	private final EExtrusion extrusion;
	private final double length;
	private final double openingAngle;
	private final double axisOffset;

	private ProfileExtrusion(EExtrusion extrusion, double length, double openingAngle, double axisOffset) {
		this.extrusion = extrusion;
		this.length = length;
		this.openingAngle = openingAngle;
		this.axisOffset = axisOffset;
	}

	/** A straight extrusion over the length. */
	public static ProfileExtrusion makePlane(double length) {
		return new ProfileExtrusion(EExtrusion.Plane, length, 0.0, 0.0);
	}

	/** An extrusion around an axis, over the opening angle (radians), the axis at axisOffset. */
	public static ProfileExtrusion makeCylindrical(double openingAngle, double axisOffset) {
		return new ProfileExtrusion(EExtrusion.Cylindrical, 0.0, openingAngle, axisOffset);
	}

	public EExtrusion getExtrusion() {
		return extrusion;
	}

	public double getLength() {
		return length;
	}

	public double getOpeningAngle() {
		return openingAngle;
	}

	public double getAxisOffset() {
		return axisOffset;
	}
}
