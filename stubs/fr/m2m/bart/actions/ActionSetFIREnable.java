// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set fir enable" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetFIREnable extends AAction<Boolean, Void> {

	public ActionSetFIREnable(Boolean parameter) {
		super(EnumActionType.SET_FIR_ENABLE, parameter);
	}
}
