// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set transmission delay" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetTransmissionDelay extends AChannelAction<Double, Void> {

	public ActionSetTransmissionDelay(int channelIndex, Double parameter) {
		super(EnumActionType.SET_TRANSMISSION_DELAY, channelIndex, parameter);
	}
}
