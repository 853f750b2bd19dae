// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set voltage" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetVoltage extends AAction<Double, Void> {

	public ActionSetVoltage(Double parameter) {
		super(EnumActionType.SET_VOLTAGE, parameter);
	}
}
