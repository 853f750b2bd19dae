// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set pa gain table" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetGainPaTable extends AAction<Float[], Void> {

	public ActionSetGainPaTable(Float[] parameter) {
		super(EnumActionType.SET_PA_GAIN_TABLE, parameter);
	}
}
