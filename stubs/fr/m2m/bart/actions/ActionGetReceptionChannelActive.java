// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get reception channel active" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetReceptionChannelActive extends AAction<Void, Integer> {

	public ActionGetReceptionChannelActive() {
		super(EnumActionType.GET_RECEPTION_CHANNEL_ACTIVE, null);
	}
}
