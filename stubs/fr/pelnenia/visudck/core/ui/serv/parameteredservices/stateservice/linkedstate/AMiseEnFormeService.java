// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service choosing the signal form of a view.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;

/**
 * The service choosing the signal form of a view: it keeps the current state and applies a new one.
 */
public abstract class AMiseEnFormeService {

	private SignalForm currentState = SignalForm.HF;

	public SignalForm getCurrentState() {
		return currentState;
	}

	/** Applies the state to the view, then keeps it as the current one. */
	public void execute(SignalForm state) {
		apply(state);
		currentState = state;
	}

	/** Applies the state to the view. */
	protected abstract void apply(SignalForm state);
}
