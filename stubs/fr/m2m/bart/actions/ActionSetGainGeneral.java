// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set gain general" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetGainGeneral extends AAction<Double, Void> {

	public ActionSetGainGeneral(Double parameter) {
		super(EnumActionType.SET_GAIN_GENERAL, parameter);
	}
}
