// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the state of an inspection zone: its kind and the state of each kind.
package fr.pelnenia.zonepanel.v3d.objects.states;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of an inspection zone: its kind (point, line, surface, volume) and the state kept for
 * each kind. The state is immutable: each getStateWith... gives a new state.
 */
public class V3DZoneState implements IV3DState {

	/** The kinds of zone. */
	public enum Type {
		ZONE0D, ZONE1D, ZONE2D, ZONE3D
	}

	private final Type type;
	private final V3DZone0DState zone0D;
	private final V3DZone1DState zone1D;
	private final V3DZone2DState zone2D;
	private final V3DZone3DState zone3D;
	private final boolean interactiveAllowed;

	/** A surface zone with no state yet, that the user may move. */
	public V3DZoneState() {
		this(Type.ZONE2D, null, null, null, null, true);
	}

	private V3DZoneState(Type type, V3DZone0DState zone0D, V3DZone1DState zone1D, V3DZone2DState zone2D, V3DZone3DState zone3D,
			boolean interactiveAllowed) {
		this.type = type;
		this.interactiveAllowed = interactiveAllowed;
		this.zone0D = zone0D;
		this.zone1D = zone1D;
		this.zone2D = zone2D;
		this.zone3D = zone3D;
	}

	public Type getType() {
		return type;
	}

	public V3DZone0DState getZone0D() {
		return zone0D;
	}

	public V3DZone1DState getZone1D() {
		return zone1D;
	}

	public V3DZone2DState getZone2D() {
		return zone2D;
	}

	public V3DZone3DState getZone3D() {
		return zone3D;
	}

	/** True when the user may move and resize the zone. */
	public boolean isInteractiveAllowed() {
		return interactiveAllowed;
	}

	public V3DZoneState getStateWithNewInteractiveAllowed(boolean allowed) {
		return new V3DZoneState(type, zone0D, zone1D, zone2D, zone3D, allowed);
	}

	public V3DZoneState getStateWithNewType(Type type) {
		return new V3DZoneState(type, zone0D, zone1D, zone2D, zone3D, interactiveAllowed);
	}

	public V3DZoneState getStateWithNewZone0D(V3DZone0DState zone) {
		return new V3DZoneState(type, zone, zone1D, zone2D, zone3D, interactiveAllowed);
	}

	public V3DZoneState getStateWithNewZone1D(V3DZone1DState zone) {
		return new V3DZoneState(type, zone0D, zone, zone2D, zone3D, interactiveAllowed);
	}

	public V3DZoneState getStateWithNewZone2D(V3DZone2DState zone) {
		return new V3DZoneState(type, zone0D, zone1D, zone, zone3D, interactiveAllowed);
	}

	public V3DZoneState getStateWithNewZone3D(V3DZone3DState zone) {
		return new V3DZoneState(type, zone0D, zone1D, zone2D, zone, interactiveAllowed);
	}
}
