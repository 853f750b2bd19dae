// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a 3D object drawn by a VTK prop from its state and properties.
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.services.IHighlightable;
import fr.pelnenia.v3d.base.services.IMenuActionProvider;
import fr.pelnenia.v3d.base.services.IOpacityModifiable;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;

import vtk.vtkProp;

/**
 * A 3D object drawn by a VTK prop, built from its state and shown with its properties.
 */
public interface IV3DObjectVTK<S extends IV3DState, P extends IV3DProperties>
		extends IV3DObject, IMenuActionProvider, IHighlightable, IOpacityModifiable, IRepresentationModifiable {

	void setState(S state);

	S getState();

	P getProperties();

	void setVisible(boolean visible);

	boolean isVisible();

	void setInteractive(boolean interactive);

	boolean isInteractive();

	/** {xmin, xmax, ymin, ymax, zmin, zmax}, or null when hidden or not built. */
	double[] getBounds();

	vtkProp getVtkProp();

	PickingInfo[] getPickingInfos(IV3DPickingContextVTK pickingContext);
}
