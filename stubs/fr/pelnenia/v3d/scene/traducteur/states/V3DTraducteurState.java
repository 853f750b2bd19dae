// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a probe: its kind (contact or dual element).
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of a probe: its kind, which tells which detailed object draws it.
 */
public class V3DTraducteurState implements IV3DState {

	/** The kinds of probe: single element contact, or dual element (SE). */
	public enum ETypeTraducteur {
		Contact, SE
	}

	private final ETypeTraducteur typeTraducteur;

	public V3DTraducteurState(ETypeTraducteur typeTraducteur) {
		this.typeTraducteur = typeTraducteur;
	}

	public ETypeTraducteur getTypeTraducteur() {
		return typeTraducteur;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof V3DTraducteurState && ((V3DTraducteurState) o).typeTraducteur == typeTraducteur;
	}

	@Override
	public int hashCode() {
		return typeTraducteur == null ? 0 : typeTraducteur.hashCode();
	}
}
