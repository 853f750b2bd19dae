// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): tells whether a VTK prop lies under the mouse.
package fr.pelnenia.v3d.basevtk.panel;

import vtk.vtkProp;

/**
 * Tells whether a VTK prop lies under the mouse, and how far from the camera.
 */
public interface IV3DPickingContextVTK {

	/** The result of a pick: picked or not, and the distance from the camera to the hit. */
	class PickedState {
		public final boolean isPicked;
		public final double distance;

		public PickedState(boolean isPicked, double distance) {
			this.isPicked = isPicked;
			this.distance = distance;
		}
	}

	PickedState pick(vtkProp prop);

	/** With includeHidden, a prop made invisible may be picked too. */
	PickedState pick(vtkProp prop, boolean includeHidden);
}
