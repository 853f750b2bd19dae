// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get ut gain table" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetGainUtTable extends AChannelAction<Void, Float[]> {

	public ActionGetGainUtTable(int channelIndex, Void parameter) {
		super(EnumActionType.GET_UT_GAIN_TABLE, channelIndex, parameter);
	}
}
