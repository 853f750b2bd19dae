package fr.pelnenia.impact.geom;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

/**
 * Caméra d'une vue 3D: the frame it looks from (position, sight and up directions), the scale and
 * the scale ratio of what it shows, the azimuth and elevation rotations (in degrees) applied to
 * that frame, the zoom, and whether the view is a section. An immutable value.
 */
public class Camera3D {

	private final Point3D position;
	private final Vecteur3D sight;
	private final Vecteur3D up;
	private final double scale;
	private final double scaleRatio;
	private final double azimuth;
	private final double elevation;
	private final double zoom;
	private final boolean section;

	/**
	 * Camera at the origin, looking along Z with Y up, unit scale, ratio and zoom, no rotation,
	 * not a section.
	 */
	public Camera3D() {
		// Arguments in order: position, sight, up, scale, ratio, azimuth, elevation, zoom,
		// section.
		this(Point3D.ORIGINE, Vecteur3D.VZ, Vecteur3D.VY, 1.0, 1.0, 0.0, 0.0, 1.0, false);
	}

	/**
	 * Stored exactly as given, with no check. Sight and up are neither normalised nor made
	 * orthogonal here, the vector objects are kept rather than copied, and azimuth and elevation
	 * are in degrees.
	 */
	public Camera3D(Point3D position, Vecteur3D sight, Vecteur3D up, double scale, double scaleRatio, double azimuth,
			double elevation, double zoom, boolean section) {
		this.position = position;
		this.sight = sight;
		this.up = up;
		this.scale = scale;
		this.scaleRatio = scaleRatio;
		this.azimuth = azimuth;
		this.elevation = elevation;
		this.zoom = zoom;
		this.section = section;
	}

	public Point3D getPosition() {
		return position;
	}

	public Vecteur3D getSight() {
		return sight;
	}

	public Vecteur3D getUp() {
		return up;
	}

	public double getScale() {
		return scale;
	}

	public double getScaleRatio() {
		return scaleRatio;
	}

	/** @return the azimuth, in degrees */
	public double getAzimuth() {
		return azimuth;
	}

	/** @return the elevation, in degrees */
	public double getElevation() {
		return elevation;
	}

	public double getZoom() {
		return zoom;
	}

	public boolean isSection() {
		return section;
	}
}
