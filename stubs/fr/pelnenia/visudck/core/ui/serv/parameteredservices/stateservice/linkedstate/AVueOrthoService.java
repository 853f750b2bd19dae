// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service choosing whether a view keeps equal scales on both axes.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.OrthoViewState;

/**
 * The service choosing whether a view keeps equal scales on both axes: it keeps the current state and applies a new one.
 */
public abstract class AVueOrthoService {

	private OrthoViewState currentState = OrthoViewState.NOT_ORTHO;

	public OrthoViewState getCurrentState() {
		return currentState;
	}

	/** Applies the state to the view, then keeps it as the current one. */
	public void execute(OrthoViewState state) {
		apply(state);
		currentState = state;
	}

	/** Applies the state to the view. */
	protected abstract void apply(OrthoViewState state);
}
