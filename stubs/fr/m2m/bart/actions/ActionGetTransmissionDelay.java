// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get transmission delay" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetTransmissionDelay extends AChannelAction<Void, Double[]> {

	public ActionGetTransmissionDelay(int channelIndex, Void parameter) {
		super(EnumActionType.GET_TRANSMISSION_DELAY, channelIndex, parameter);
	}
}
