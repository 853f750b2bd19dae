// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get transmission channel active" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetTransmissionChannelActive extends AAction<Void, Integer> {

	public ActionGetTransmissionChannelActive() {
		super(EnumActionType.GET_TRANSMISSION_CHANNEL_ACTIVE, null);
	}
}
