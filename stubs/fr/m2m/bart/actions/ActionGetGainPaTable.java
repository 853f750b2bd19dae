// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get pa gain table" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetGainPaTable extends AAction<Void, Float[]> {

	public ActionGetGainPaTable() {
		super(EnumActionType.GET_PA_GAIN_TABLE, null);
	}
}
