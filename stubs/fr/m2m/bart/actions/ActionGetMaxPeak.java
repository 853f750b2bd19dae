// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get max peak" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetMaxPeak extends AChannelAction<Void, Double[]> {

	public ActionGetMaxPeak(int channelIndex, Void parameter) {
		super(EnumActionType.GET_MAX_PEAK, channelIndex, parameter);
	}
}
