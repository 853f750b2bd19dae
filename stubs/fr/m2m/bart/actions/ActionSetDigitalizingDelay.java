// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set digitalizing delay" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetDigitalizingDelay extends AAction<Double, Void> {

	public ActionSetDigitalizingDelay(Double parameter) {
		super(EnumActionType.SET_DIGITALIZING_DELAY, parameter);
	}
}
