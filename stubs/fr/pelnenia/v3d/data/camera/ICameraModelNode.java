// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the node through which the camera of a 3D view is moved.
package fr.pelnenia.v3d.data.camera;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * The node through which the camera of a 3D view is moved. Changes made between
 * {@link #pushCameraTransaction()} and {@link #popCameraTransaction()} are applied together.
 */
public interface ICameraModelNode extends IROValueNode<CameraModel> {

	void pushCameraTransaction();

	void popCameraTransaction();

	void setPosition(Point3D position);

	void setFocalPoint(Point3D focalPoint);

	void setViewUp(Direction3D viewUp);

	void setParallelScale(double parallelScale);
}
