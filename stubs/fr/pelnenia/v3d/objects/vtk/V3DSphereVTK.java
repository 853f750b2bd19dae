// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a sphere drawn by VTK.
package fr.pelnenia.v3d.objects.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkSphereSource;

/**
 * A sphere drawn by VTK, of the centre and radius of its state, in the colour of its properties.
 * Without a state, nothing is drawn.
 */
public class V3DSphereVTK extends AV3DObjectVTK3D<V3DSphereState, V3DPropertiesWithColor> {

	private vtkSphereSource source;
	private vtkActor actor;

	public V3DSphereVTK(IV3DStateNode<V3DSphereState> stateNode, V3DPropertiesWithColor properties) {
		super(stateNode, properties);
	}

	@Override
	public vtkProp3D buildPropIntern() {
		source = new vtkSphereSource();
		source.SetThetaResolution(24);
		source.SetPhiResolution(12);
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInputConnection(source.GetOutputPort());
		actor = new vtkActor();
		actor.SetMapper(mapper);
		updatePropIntern(null, getState());
		updateColor();
		return actor;
	}

	@Override
	public void updatePropIntern(V3DSphereState oldState, V3DSphereState newState) {
		if (newState == null || newState.getCenter() == null) {
			actor.SetVisibility(0);
			return;
		}
		source.SetCenter(newState.getCenter().toArray());
		source.SetRadius(newState.getRadius());
		actor.SetVisibility(isVisible() && isActive() ? 1 : 0);
	}

	@Override
	public void updateVisibility() {
		if (actor != null) {
			V3DSphereState state = getState();
			actor.SetVisibility(state != null && state.getCenter() != null && isVisible() && isActive() ? 1 : 0);
		}
	}

	@Override
	public void updateOpacityIntern() {
		updateColor();
	}

	@Override
	public void processOtherPropertiesEvents(java.beans.PropertyChangeEvent evt) {
		if ("V3d_color_changed".equals(evt.getPropertyName())) {
			updateColor();
		}
	}

	private void updateColor() {
		if (actor != null) {
			V3DColorRGB color = getProperties().getColor();
			if (color != null) {
				actor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
			}
			actor.GetProperty().SetOpacity(getOpacity());
		}
	}
}
