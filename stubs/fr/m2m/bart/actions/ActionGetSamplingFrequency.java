// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get sampling frequency" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetSamplingFrequency extends AAction<Void, Double> {

	public ActionGetSamplingFrequency() {
		super(EnumActionType.GET_SAMPLING_FREQUENCY, null);
	}
}
