// Replacement for the outside library fr.m2m.bart (remote test protocol server): the common part of the actions.
package fr.m2m.bart.actions;

import fr.m2m.bart.interfaces.IAction;

/**
 * Base of the actions: holds the type, the parameter and the result.
 */
public abstract class AAction<P, R> implements IAction<P, R> {

	private final EnumActionType actionType;
	private final P parameter;
	private R result;

	protected AAction(EnumActionType actionType, P parameter) {
		this.actionType = actionType;
		this.parameter = parameter;
	}

	@Override
	public EnumActionType getActionType() {
		return actionType;
	}

	@Override
	public P getParameter() {
		return parameter;
	}

	@Override
	public void setResult(R result) {
		this.result = result;
	}

	@Override
	public R getResult() {
		return result;
	}
}
