/*
 * Container for a manually defined zone that shows its 2D-zone child only when the state type is
 * ZONE2D. The child is built from the state's 2D zone, or from null, and added at once. updateType
 * then removes it for a null state or for the ZONE0D, ZONE1D and ZONE3D types. The state-node
 * constructor does not call updateType, so there the child stays added until a state change
 * triggers it.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKContainer;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZoneState;
import fr.pelnenia.zonepanel.v3d.objects.vtk.V3DZone2DVTK;
import fr.pelnenia.zonepanel.v3d.statenodes.IV3DZoneStateNode;

//PIECE MANUELLE
public final class V3DImpactZoneVTK extends AV3DObjectVTKContainer<V3DZoneState, V3DStandardProperties, IV3DObjectVTK<?, ?>> {
	private final V3DZone2DVTK zone;

	public V3DImpactZoneVTK(IV3DZoneStateNode stateNode, V3DStandardProperties properties) {
		super((IV3DStateNode) stateNode, properties);
		zone = new V3DZone2DVTK(stateNode.getState() == null ? null : ((V3DZoneState) stateNode.getState()).getZone2D(), properties);
		addV3DObjectIntern((IV3DObjectVTK) zone);
	}

	public V3DImpactZoneVTK(V3DZoneState state, V3DStandardProperties properties) {
		super(state, properties);
		zone = new V3DZone2DVTK(state == null ? null : state.getZone2D(), properties);
		addV3DObjectIntern((IV3DObjectVTK) zone);
		updateType();
	}
	
	@Override
	public void stateChangedIntern(V3DZoneState oldState, V3DZoneState newState) {
		// Membership is rechecked only when either state is null or the type differs. Otherwise
		// the child keeps its place, while it still receives the new 2D zone or null.
		if (oldState == null || newState == null || oldState.getType() != newState.getType())
			updateType();
		zone.setState(newState == null ? null : newState.getZone2D());
	}

	public void updateOpacityIntern() {
		zone.setOpacity(getOpacity());
		zone.setOpacity(getOpacity());
		zone.setOpacity(getOpacity());
		zone.setOpacity(getOpacity());
	}
	
	/**
	 * A type that matches none of the branches leaves the child's membership as it is. A ZONE2D
	 * state adds the child even when it is already present.
	 */
	private void updateType() {
		if (getState() == null)
			removeV3DObjectIntern((IV3DObjectVTK) zone);
		//Manual PIECE
		else if (getState().getType() == V3DZoneState.Type.ZONE0D) {
			removeV3DObjectIntern((IV3DObjectVTK) zone);
		} else if (getState().getType() == V3DZoneState.Type.ZONE1D) {
			removeV3DObjectIntern((IV3DObjectVTK) zone);
		} else if (getState().getType() == V3DZoneState.Type.ZONE2D) {// TYPE PIECE
			addV3DObjectIntern((IV3DObjectVTK) zone);
		} else if (getState().getType() == V3DZoneState.Type.ZONE3D) {
			removeV3DObjectIntern((IV3DObjectVTK) zone);
		}
	}
}
