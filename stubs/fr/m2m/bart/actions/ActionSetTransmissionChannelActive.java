// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set transmission channel active" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetTransmissionChannelActive extends AAction<Integer, Void> {

	public ActionSetTransmissionChannelActive(Integer parameter) {
		super(EnumActionType.SET_TRANSMISSION_CHANNEL_ACTIVE, parameter);
	}
}
