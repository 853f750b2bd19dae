// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of the element cutting of a probe: its kind.
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of the element cutting of a probe: its kind, which tells which object draws it.
 */
public class V3DDecoupageState implements IV3DState {

	/** The kinds of cutting: one rectangle, one ellipse, or an array of rectangles. */
	public enum ETypeDecoupage {
		MonoRectangle, MonoEllipse, MultiRectangle
	}

	private final ETypeDecoupage typeDecoupage;

	public V3DDecoupageState(ETypeDecoupage typeDecoupage) {
		this.typeDecoupage = typeDecoupage;
	}

	public ETypeDecoupage getTypeDecoupqge() {
		return typeDecoupage;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof V3DDecoupageState && ((V3DDecoupageState) o).typeDecoupage == typeDecoupage;
	}

	@Override
	public int hashCode() {
		return typeDecoupage == null ? 0 : typeDecoupage.hashCode();
	}
}
