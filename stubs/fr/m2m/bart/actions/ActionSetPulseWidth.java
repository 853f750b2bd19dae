// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set pulse width" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetPulseWidth extends AAction<Double, Void> {

	public ActionSetPulseWidth(Double parameter) {
		super(EnumActionType.SET_PULSE_WIDTH, parameter);
	}
}
