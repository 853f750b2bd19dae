// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get pulse repetition frequency" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetPulseRepetitionFrequency extends AAction<Void, Double> {

	public ActionGetPulseRepetitionFrequency() {
		super(EnumActionType.GET_PULSE_REPETITION_FREQUENCY, null);
	}
}
