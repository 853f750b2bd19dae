/*
 * Zone container that displays one of four child zone renderers (0D, 1D, 2D, 3D), chosen by the
 * state's type. All four children are created once, each from its matching sub-state. updateType
 * attaches the matching child and detaches the rest, or detaches all of them when the state is
 * null. State flows both ways: stateChangedIntern pushes every sub-state down to its child.
 * processChildStateChangedEvent folds a changed child's state into a new container state before
 * the superclass handles the event.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKContainer3D;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.services.IPickable;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.panel.PickingPriority;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone0DState;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone1DState;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone2DState;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone3DState;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZoneState;
import fr.pelnenia.zonepanel.v3d.objects.vtk.V3DZone0DVTK;
import fr.pelnenia.zonepanel.v3d.objects.vtk.V3DZone1DVTK;
import fr.pelnenia.zonepanel.v3d.objects.vtk.V3DZone3DVTK;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

public class V3DZoneATFMVTK extends AV3DObjectVTKContainer3D<V3DZoneState,V3DBasicManipProperties,IV3DObjectVTK3D<?,?>> {

	private final V3DZone0DVTK zone0D;
	private final V3DZone1DVTK zone1D;
	private final V3DImpactZone2DVTK zone2D;
	private final V3DZone3DVTK zone3D;

	/**
	 * The colour is used only for the 2D child. The 3D child copies this container's opacity once,
	 * at construction.
	 */
	public V3DZoneATFMVTK(V3DZoneState state,V3DBasicManipProperties properties,V3DColorRGB color) {
		super(state,properties);

		// With a null state, every child starts with a null state.
		zone0D = new V3DZone0DVTK(state == null ? null : state.getZone0D());
		zone1D = new V3DZone1DVTK(state == null ? null : state.getZone1D());
		zone2D = new V3DImpactZone2DVTK(state == null ? null : state.getZone2D(),createColorProperties(color));
		zone3D = new V3DZone3DVTK(state == null ? null : state.getZone3D(),createProperties());

		// Must run after all four children are assigned, because updateType passes each one to the
		// add or remove calls.
		updateType();
	}

	private V3DStandardProperties createProperties() {
		return new V3DStandardProperties(getProperties().getOpacity());
	}

	private V3DPropertiesWithColor createColorProperties(V3DColorRGB color) {
		return new V3DPropertiesWithColor(true,color);
	}

	@Override
	public void stateChangedIntern(V3DZoneState state,V3DZoneState newState) {
		// Every child receives its new sub-state, including the hidden ones, so it already holds
		// current data if the type switches to it.
		if (state == null || state.getType() != newState.getType()) updateType();
		zone0D.setState(newState.getZone0D());
		zone1D.setState(newState.getZone1D());
		zone2D.setState(newState.getZone2D());
		zone3D.setState(newState.getZone3D());
	}

	@Override
	public void updateOpacityIntern() {
		// All four children get the same opacity, whether attached or not.
		zone0D.setOpacity(getOpacity());
		zone1D.setOpacity(getOpacity());
		zone2D.setOpacity(getOpacity());
		zone3D.setOpacity(getOpacity());
	}

	/**
	 * A type other than the four tested below leaves the attached children unchanged.
	 */
	private void updateType() {
		if (getState() == null) {
			removeV3DObjectIntern(zone0D);
			removeV3DObjectIntern(zone1D);
			removeV3DObjectIntern(zone2D);
			removeV3DObjectIntern(zone3D);
		} else if (getState().getType() == V3DZoneState.Type.ZONE0D) {
			addV3DObjectIntern(zone0D);
			removeV3DObjectIntern(zone1D);
			removeV3DObjectIntern(zone2D);
			removeV3DObjectIntern(zone3D);
		} else if (getState().getType() == V3DZoneState.Type.ZONE1D) {
			removeV3DObjectIntern(zone0D);
			addV3DObjectIntern(zone1D);
			removeV3DObjectIntern(zone2D);
			removeV3DObjectIntern(zone3D);
		} else if (getState().getType() == V3DZoneState.Type.ZONE2D) {
			removeV3DObjectIntern(zone0D);
			removeV3DObjectIntern(zone1D);
			addV3DObjectIntern(zone2D);
			removeV3DObjectIntern(zone3D);
		} else if (getState().getType() == V3DZoneState.Type.ZONE3D) {
			removeV3DObjectIntern(zone0D);
			removeV3DObjectIntern(zone1D);
			removeV3DObjectIntern(zone2D);
			addV3DObjectIntern(zone3D);
		}
	}

	@Override
	public void processChildStateChangedEvent(PropertyChangeEvent event) {
		// The source is matched by identity against each child. An event from any other source
		// skips the state rebuild but still reaches the superclass.
		if (event.getSource() == zone0D)
			setState(getState().getStateWithNewZone0D((V3DZone0DState) zone0D.getState()));
		else if (event.getSource() == zone1D)
			setState(getState().getStateWithNewZone1D((V3DZone1DState) zone1D.getState()));
		else if (event.getSource() == zone2D)
			setState(getState().getStateWithNewZone2D((V3DZone2DState) zone2D.getState()));
		else if (event.getSource() == zone3D)
			setState(getState().getStateWithNewZone3D((V3DZone3DState) zone3D.getState()));

		super.processChildStateChangedEvent(event);
	}

	@Override
	public PickingInfo[] getPickingInfos(IV3DPickingContextVTK context) {
		// Hidden or stateless zones return an empty array, not null.
		if (!isVisible() || getState() == null) return new PickingInfo[0];
		
		List<PickingInfo> pickingInfos = new ArrayList<PickingInfo>();

		IV3DPickingContextVTK.PickedState pick = context.pick(getVtkProp3D(),true);
		// A selected zone is reported even when the pick misses, using the distance the pick
		// returned.
		if (getProperties().isSelected() || pick.isPicked) {
			IPickable pickable = getDefaultPickable();
			pickingInfos.add(new PickingInfo(pickable,PickingPriority.HIGH,pick.distance));
		}

		// The result holds zero or one entry.
		return pickingInfos.toArray(new PickingInfo[pickingInfos.size()]);
	}
}
