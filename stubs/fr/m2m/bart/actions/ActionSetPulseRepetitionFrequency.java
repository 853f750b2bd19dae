// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set pulse repetition frequency" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetPulseRepetitionFrequency extends AAction<Double, Void> {

	public ActionSetPulseRepetitionFrequency(Double parameter) {
		super(EnumActionType.SET_PULSE_REPETITION_FREQUENCY, parameter);
	}
}
