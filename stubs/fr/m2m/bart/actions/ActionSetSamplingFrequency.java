// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set sampling frequency" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetSamplingFrequency extends AAction<Double, Void> {

	public ActionSetSamplingFrequency(Double parameter) {
		super(EnumActionType.SET_SAMPLING_FREQUENCY, parameter);
	}
}
