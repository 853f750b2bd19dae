// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the pose of the camera of a 3D view.
package fr.pelnenia.v3d.data.camera;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;

/**
 * The pose of the camera of a 3D view: position, focal point, view-up, and the parallel scale
 * (half the height of the view in world units).
 */
public class CameraModel {

	private final Point3D position;
	private final Point3D focalPoint;
	private final Direction3D viewUp;
	private final double parallelScale;

	public CameraModel(Point3D position, Point3D focalPoint, Direction3D viewUp, double parallelScale) {
		this.position = position;
		this.focalPoint = focalPoint;
		this.viewUp = viewUp;
		this.parallelScale = parallelScale;
	}

	public Point3D getPosition() {
		return position;
	}

	public Point3D getFocalPoint() {
		return focalPoint;
	}

	public Direction3D getViewUp() {
		return viewUp;
	}

	/** The direction from the position to the focal point. */
	public Direction3D getCameraDirection() {
		return new Direction3D(focalPoint.getX() - position.getX(), focalPoint.getY() - position.getY(),
				focalPoint.getZ() - position.getZ());
	}

	public double getParallelScale() {
		return parallelScale;
	}
}
