// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set analogic gain" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetAnalogicGain extends AAction<Double, Void> {

	public ActionSetAnalogicGain(Double parameter) {
		super(EnumActionType.SET_ANALOGIC_GAIN, parameter);
	}
}
