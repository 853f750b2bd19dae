// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set reception delay" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetReceptionDelay extends AChannelAction<Double, Void> {

	public ActionSetReceptionDelay(int channelIndex, Double parameter) {
		super(EnumActionType.SET_RECEPTION_DELAY, channelIndex, parameter);
	}
}
