// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a dual element probe (its parts have their own states).
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of a dual element probe. It holds nothing itself: the wedge, the element cuttings and the
 * position marker have their own state nodes.
 */
public class V3DTraducteurSEState implements IV3DState {

	public V3DTraducteurSEState() {
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof V3DTraducteurSEState;
	}

	@Override
	public int hashCode() {
		return V3DTraducteurSEState.class.hashCode();
	}
}
