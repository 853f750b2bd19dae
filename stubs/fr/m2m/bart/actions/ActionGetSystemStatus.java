// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get system status" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetSystemStatus extends AAction<Void, Boolean> {

	public ActionGetSystemStatus() {
		super(EnumActionType.GET_SYSTEM_STATUS, null);
	}
}
