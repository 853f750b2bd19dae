// Replacement for the outside library fr.m2m.bart (remote test protocol server): an action received from a test client.
package fr.m2m.bart.interfaces;

import fr.m2m.bart.actions.EnumActionType;

/**
 * An action sent by a test client: its type, its parameter and the result sent back.
 *
 * @param <P> the parameter type
 * @param <R> the result type
 */
public interface IAction<P, R> {

	EnumActionType getActionType();

	P getParameter();

	void setResult(R result);

	R getResult();
}
