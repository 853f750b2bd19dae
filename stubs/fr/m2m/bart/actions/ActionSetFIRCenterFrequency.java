// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set fir center frequency" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetFIRCenterFrequency extends AAction<Double, Void> {

	public ActionSetFIRCenterFrequency(Double parameter) {
		super(EnumActionType.SET_FIR_CENTER_FREQUENCY, parameter);
	}
}
