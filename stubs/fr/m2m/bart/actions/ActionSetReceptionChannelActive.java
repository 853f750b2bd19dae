// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set reception channel active" of the test protocol.
package fr.m2m.bart.actions;

public class ActionSetReceptionChannelActive extends AAction<Integer, Void> {

	public ActionSetReceptionChannelActive(Integer parameter) {
		super(EnumActionType.SET_RECEPTION_CHANNEL_ACTIVE, parameter);
	}
}
