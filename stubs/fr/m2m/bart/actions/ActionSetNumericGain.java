// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set numeric gain" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetNumericGain extends AAction<Double, Void> {

	public ActionSetNumericGain(Double parameter) {
		super(EnumActionType.SET_NUMERIC_GAIN, parameter);
	}
}
