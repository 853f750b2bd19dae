// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get pulse width" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetPulseWidth extends AAction<Void, Double> {

	public ActionGetPulseWidth() {
		super(EnumActionType.GET_PULSE_WIDTH, null);
	}
}
