// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get voltage" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetVoltage extends AAction<Void, Double> {

	public ActionGetVoltage() {
		super(EnumActionType.GET_VOLTAGE, null);
	}
}
