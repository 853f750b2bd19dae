// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get ascan" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetAScan extends AChannelAction<Void, Double[]> {

	public ActionGetAScan(int channelIndex, Void parameter) {
		super(EnumActionType.GET_ASCAN, channelIndex, parameter);
	}
}
