// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the 3D objects drawn by another 3D object.
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

import vtk.vtkProp3D;

/**
 * A proxy whose source is a 3D object.
 */
public abstract class AV3DObjectVTKProxy3D<S extends IV3DState, P extends IV3DProperties, O extends IV3DObjectVTK3D<?, ?>>
		extends AV3DObjectVTKProxy<S, P, O> implements IV3DObjectVTK3D<S, P> {

	public AV3DObjectVTKProxy3D(IV3DStateNode<S> stateNode, P properties) {
		super(stateNode, properties);
	}

	public AV3DObjectVTKProxy3D(S state, P properties) {
		super(state, properties);
	}

	@Override
	public vtkProp3D getVtkProp3D() {
		return getSource() == null ? null : getSource().getVtkProp3D();
	}
}
