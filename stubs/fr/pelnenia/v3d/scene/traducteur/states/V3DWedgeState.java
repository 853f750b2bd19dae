// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a probe wedge: its shape.
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of a probe wedge: its shape, which tells which detailed state draws it.
 */
public class V3DWedgeState implements IV3DState {

	/** The shapes of wedge: flat, or curved to fit a cylinder. */
	public enum EShape {
		Plan, Cylindrique
	}

	private final EShape shape;

	public V3DWedgeState(EShape shape) {
		this.shape = shape;
	}

	public EShape getShape() {
		return shape;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof V3DWedgeState && ((V3DWedgeState) o).shape == shape;
	}

	@Override
	public int hashCode() {
		return shape == null ? 0 : shape.hashCode();
	}
}
