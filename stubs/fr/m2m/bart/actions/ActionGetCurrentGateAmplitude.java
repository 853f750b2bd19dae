// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get current gate amplitude" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetCurrentGateAmplitude extends AChannelAction<Void, Double> {

	public ActionGetCurrentGateAmplitude(int channelIndex, Void parameter) {
		super(EnumActionType.GET_CURRENT_GATE_AMPLITUDE, channelIndex, parameter);
	}
}
