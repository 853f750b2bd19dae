// Replacement for the outside library fr.m2m.bart (remote test protocol server): the callbacks of the protocol server.
package fr.m2m.bart.interfaces;

import fr.m2m.bart.actions.EnumActionErrCode;

/**
 * Receives the actions that a connected client sends.
 */
public interface IProtocolServerEvents {

	EnumActionErrCode processAction(IAction<?, ?> theAction);
}
