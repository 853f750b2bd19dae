// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): A point zone, drawn by VTK.
package fr.pelnenia.zonepanel.v3d.objects.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone0DState;

import vtk.vtkProp3D;

/**
 * A point zone in its frame.
 */
public class V3DZone0DVTK extends AV3DObjectVTK3D<V3DZone0DState, V3DStandardProperties> {

	private ZoneGeometryVTK geometry;

	public V3DZone0DVTK(V3DZone0DState state) {
		super(state, new V3DStandardProperties());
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
	public void updatePropIntern(V3DZone0DState oldState, V3DZone0DState s) {
		if (s == null) {
			geometry.clear();
		} else {
			geometry.setPoint(s.getRepere());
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
