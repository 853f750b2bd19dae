// Replacement for the outside library fr.m2m.bart (remote test protocol server): the actions aimed at one channel.
package fr.m2m.bart.actions;

/**
 * Base of the actions aimed at one channel (-1 for all channels).
 */
public abstract class AChannelAction<P, R> extends AAction<P, R> {

	private final int channelIndex;

	protected AChannelAction(EnumActionType actionType, int channelIndex, P parameter) {
		super(actionType, parameter);
		this.channelIndex = channelIndex;
	}

	public int getChannelIndex() {
		return channelIndex;
	}
}
