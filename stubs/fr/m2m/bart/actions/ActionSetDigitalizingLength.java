// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set digitalizing length" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetDigitalizingLength extends AAction<Double, Void> {

	public ActionSetDigitalizingLength(Double parameter) {
		super(EnumActionType.SET_DIGITALIZING_LENGTH, parameter);
	}
}
