// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get all ascan f" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetAllAScanF extends AAction<Void, float[][]> {

	public ActionGetAllAScanF() {
		super(EnumActionType.GET_ALL_ASCAN_F, null);
	}
}
