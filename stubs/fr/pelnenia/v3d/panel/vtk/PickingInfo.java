// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): an object found under the mouse, with its priority and distance.
package fr.pelnenia.v3d.panel.vtk;

import fr.pelnenia.v3d.base.services.IPickable;
import fr.pelnenia.v3d.panel.PickingPriority;

/**
 * An object found under the mouse, with its priority and its distance to the camera.
 */
public class PickingInfo {

	private final IPickable pickable;
	private final PickingPriority priority;
	private final double distance;

	public PickingInfo(IPickable pickable, PickingPriority priority, double distance) {
		this.pickable = pickable;
		this.priority = priority;
		this.distance = distance;
	}

	/** A hit with no known distance: it counts as the farthest. */
	public PickingInfo(IPickable pickable, PickingPriority priority) {
		this(pickable, priority, Double.POSITIVE_INFINITY);
	}

	public IPickable getPickable() {
		return pickable;
	}

	public PickingPriority getPriority() {
		return priority;
	}

	public double getDistance() {
		return distance;
	}
}
