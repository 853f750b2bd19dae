// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set test mode" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetTestMode extends AAction<EnumTestMode, Void> {

	public ActionSetTestMode(EnumTestMode parameter) {
		super(EnumActionType.SET_TEST_MODE, parameter);
	}
}
