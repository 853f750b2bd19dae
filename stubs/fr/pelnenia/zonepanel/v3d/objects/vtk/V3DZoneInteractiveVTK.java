// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): a zone the user may pick and select, drawn by VTK.
package fr.pelnenia.zonepanel.v3d.objects.vtk;

import java.beans.PropertyChangeEvent;

import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.zonepanel.v3d.controllers.V3DZoneInteractiveController;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZoneState;
import fr.pelnenia.zonepanel.v3d.statenodes.IV3DZoneStateNode;

import vtk.vtkProp3D;

/**
 * A zone the user may pick and select: it draws the part of its state of the zone's kind, and is
 * drawn in red once selected.
 */
public class V3DZoneInteractiveVTK extends AV3DObjectVTK3D<V3DZoneState, V3DBasicManipProperties> {

	private final IV3DZoneStateNode zoneStateNode;
	private ZoneGeometryVTK geometry;

	public V3DZoneInteractiveVTK(IV3DZoneStateNode stateNode, V3DBasicManipProperties properties) {
		super(stateNode, properties);
		this.zoneStateNode = stateNode;
	}

	@Override
	public IV3DController buildController() {
		return new V3DZoneInteractiveController(zoneStateNode, getProperties());
	}

	@Override
	public vtkProp3D buildPropIntern() {
		geometry = new ZoneGeometryVTK();
		updatePropIntern(null, getState());
		updateOpacityIntern();
		updateRepresentation();
		updateSelection();
		return geometry.getActor();
	}

	@Override
	public void updatePropIntern(V3DZoneState oldState, V3DZoneState s) {
		if (s == null || s.getType() == null) {
			geometry.clear();
			return;
		}
		switch (s.getType()) {
			case ZONE0D:
				if (s.getZone0D() == null) {
					geometry.clear();
				} else {
					geometry.setPoint(s.getZone0D().getRepere());
				}
				break;
			case ZONE1D:
				if (s.getZone1D() == null) {
					geometry.clear();
				} else {
					geometry.setSegment(s.getZone1D().getRepere(), s.getZone1D().getDimX());
				}
				break;
			case ZONE2D:
				if (s.getZone2D() == null) {
					geometry.clear();
				} else {
					geometry.setRectangle(s.getZone2D().getRepere(), s.getZone2D().getDimX(), s.getZone2D().getDimY());
				}
				break;
			default:
				if (s.getZone3D() == null) {
					geometry.clear();
				} else {
					geometry.setBox(s.getZone3D().getRepere(), s.getZone3D().getDimX(), s.getZone3D().getDimY(),
							s.getZone3D().getDimZ());
				}
				break;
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

	@Override
	public void processOtherPropertiesEvents(PropertyChangeEvent evt) {
		if ("V3d_selected_changed".equals(evt.getPropertyName())) {
			updateSelection();
		}
	}

	private void updateSelection() {
		if (geometry != null) {
			if (getProperties().isSelected()) {
				geometry.setColor(1, 0, 0);
			} else {
				geometry.setColor(1, 1, 1);
			}
		}
	}
}
