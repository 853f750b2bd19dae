// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a 3D object whose VTK prop is placed in space (a vtkProp3D).
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;

import vtk.vtkProp3D;

/**
 * A 3D object whose VTK prop is a vtkProp3D.
 */
public interface IV3DObjectVTK3D<S extends IV3DState, P extends IV3DProperties> extends IV3DObjectVTK<S, P> {

	vtkProp3D getVtkProp3D();
}
