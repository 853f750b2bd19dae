// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): A box zone, drawn by VTK.
package fr.pelnenia.zonepanel.v3d.objects.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone3DState;

import vtk.vtkProp3D;

/**
 * A box zone in its frame.
 */
public class V3DZone3DVTK extends AV3DObjectVTK3D<V3DZone3DState, V3DStandardProperties> {

	private ZoneGeometryVTK geometry;

	public V3DZone3DVTK(V3DZone3DState state, V3DStandardProperties properties) {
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
	public void updatePropIntern(V3DZone3DState oldState, V3DZone3DState s) {
		if (s == null) {
			geometry.clear();
		} else {
			geometry.setBox(s.getRepere(), s.getDimX(), s.getDimY(), s.getDimZ());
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
