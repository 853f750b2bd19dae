// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get ascan f" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetAScanF extends AChannelAction<Void, float[]> {

	public ActionGetAScanF(int channelIndex, Void parameter) {
		super(EnumActionType.GET_ASCAN_F, channelIndex, parameter);
	}
}
