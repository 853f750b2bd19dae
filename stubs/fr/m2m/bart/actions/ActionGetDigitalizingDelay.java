// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get digitalizing delay" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetDigitalizingDelay extends AAction<Void, Double> {

	public ActionGetDigitalizingDelay() {
		super(EnumActionType.GET_DIGITALIZING_DELAY, null);
	}
}
