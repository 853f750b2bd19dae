// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service choosing whether the colour ramp of a view is shown.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;

/**
 * The service choosing whether the colour ramp of a view is shown: it keeps the current state and applies a new one.
 */
public abstract class ARampColorService {

	private RampColorState currentState = RampColorState.VISIBLE;

	public RampColorState getCurrentState() {
		return currentState;
	}

	/** Applies the state to the view, then keeps it as the current one. */
	public void execute(RampColorState state) {
		apply(state);
		currentState = state;
	}

	/** Applies the state to the view. */
	protected abstract void apply(RampColorState state);
}
