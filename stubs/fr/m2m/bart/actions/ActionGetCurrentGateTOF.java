// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get current gate tof" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetCurrentGateTOF extends AChannelAction<Void, Double> {

	public ActionGetCurrentGateTOF(int channelIndex, Void parameter) {
		super(EnumActionType.GET_CURRENT_GATE_TOF, channelIndex, parameter);
	}
}
