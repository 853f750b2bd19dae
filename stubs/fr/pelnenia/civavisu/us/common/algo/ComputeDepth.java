// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic algorithms): the depth reached by a ray path at a time.
package fr.pelnenia.civavisu.us.common.algo;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.xtools.geom.g3d.Point3d;

/**
 * Depth of the point a ray path reaches at a time: below the reference depth along z for a plane
 * specimen; for a cylinder (axis along y), from the reference radius inwards (inspected from
 * outside) or outwards (from inside).
 */
public final class ComputeDepth {

	private ComputeDepth() {
	}

	/** The depth at time tof; NaN when tof is outside the path. */
	public static float compute(RayPath3D path, double tof, boolean cylindric, boolean external, double depthRef) {
		Point3d p = path == null ? null : path.getPosition(tof);
		if (p == null) {
			return Float.NaN;
		}
		if (!cylindric) {
			return (float) (p.getZ() - depthRef);
		}
		double r = Math.hypot(p.getX(), p.getZ());
		return (float) (external ? depthRef - r : r - depthRef);
	}
}
