// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get analogic gain" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetAnalogicGain extends AAction<Void, Double> {

	public ActionGetAnalogicGain() {
		super(EnumActionType.GET_ANALOGIC_GAIN, null);
	}
}
