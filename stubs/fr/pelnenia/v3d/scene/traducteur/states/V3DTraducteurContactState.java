// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a contact probe (its parts have their own states).
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of a contact probe. It holds nothing itself: the wedge, the element cuttings and the
 * position marker have their own state nodes.
 */
public class V3DTraducteurContactState implements IV3DState {

	public V3DTraducteurContactState() {
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof V3DTraducteurContactState;
	}

	@Override
	public int hashCode() {
		return V3DTraducteurContactState.class.hashCode();
	}
}
