// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the 3D objects made of 3D child objects, gathered in a vtkAssembly.
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

import vtk.vtkAssembly;
import vtk.vtkProp;
import vtk.vtkProp3D;

/**
 * A container of 3D objects whose props are gathered in a vtkAssembly.
 */
public abstract class AV3DObjectVTKContainer3D<S extends IV3DState, P extends IV3DProperties, O extends IV3DObjectVTK3D<?, ?>>
		extends AV3DObjectVTKContainer<S, P, O> implements IV3DObjectVTK3D<S, P> {

	public AV3DObjectVTKContainer3D(IV3DStateNode<S> stateNode, P properties) {
		super(stateNode, properties);
	}

	public AV3DObjectVTKContainer3D(S state, P properties) {
		super(state, properties);
	}

	@Override
	protected vtkProp createAssembly() {
		return new vtkAssembly();
	}

	@Override
	protected void addPart(vtkProp assembly, vtkProp part) {
		((vtkAssembly) assembly).AddPart((vtkProp3D) part);
		assembly.Modified();
	}

	@Override
	protected void removePart(vtkProp assembly, vtkProp part) {
		((vtkAssembly) assembly).RemovePart((vtkProp3D) part);
		assembly.Modified();
	}

	@Override
	public vtkProp3D getVtkProp3D() {
		return (vtkProp3D) getVtkProp();
	}
}
