// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get reception delay" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetReceptionDelay extends AChannelAction<Void, Double[]> {

	public ActionGetReceptionDelay(int channelIndex, Void parameter) {
		super(EnumActionType.GET_RECEPTION_DELAY, channelIndex, parameter);
	}
}
