// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get gain general" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetGainGeneral extends AAction<Void, Double> {

	public ActionGetGainGeneral() {
		super(EnumActionType.GET_GAIN_GENERAL, null);
	}
}
