// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set ut gain table" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetGainUtTable extends AChannelAction<Float[], Void> {

	public ActionSetGainUtTable(int channelIndex, Float[] parameter) {
		super(EnumActionType.SET_UT_GAIN_TABLE, channelIndex, parameter);
	}
}
