// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): A rectangular zone, drawn by VTK.
package fr.pelnenia.zonepanel.v3d.objects.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone2DState;

import vtk.vtkProp3D;

/**
 * A rectangular zone in its frame.
 */
public class V3DZone2DVTK extends AV3DObjectVTK3D<V3DZone2DState, V3DStandardProperties> {

	private ZoneGeometryVTK geometry;

	public V3DZone2DVTK(V3DZone2DState state, V3DStandardProperties properties) {
		super(state, properties);
	}

	@Override
	public vtkProp3D buildPropIntern() {
		geometry = new ZoneGeometryVTK();
		updatePropIntern(null, getState());
		updateOpacityIntern();
		updateRepresentation();
		return geometry.getActor();
	}

	@Override
	public void updatePropIntern(V3DZone2DState oldState, V3DZone2DState s) {
		if (s == null) {
			geometry.clear();
		} else {
			geometry.setRectangle(s.getRepere(), s.getDimX(), s.getDimY());
		}
	}

	@Override
	public void updateOpacityIntern() {
		geometry.setOpacity(getOpacity());
	}

	@Override
	public void updateRepresentation() {
		if (geometry != null) {
			geometry.setRepresentation(getRepresentation());
		}
	}
}
