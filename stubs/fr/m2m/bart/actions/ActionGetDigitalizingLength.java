// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get digitalizing length" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetDigitalizingLength extends AAction<Void, Double> {

	public ActionGetDigitalizingLength() {
		super(EnumActionType.GET_DIGITALIZING_LENGTH, null);
	}
}
