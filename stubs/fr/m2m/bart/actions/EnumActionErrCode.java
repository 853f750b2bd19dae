// Replacement for the outside library fr.m2m.bart (remote test protocol server): the result codes of an action.
package fr.m2m.bart.actions;

/**
 * The result code returned to the client for an action.
 */
public enum EnumActionErrCode {
	SUCCESS,
	FAILED,
	UNSUPPORTED,
	UNSUPPORTED_VALUE,
	OUT_OF_RANGE,
	BAD_CHANNEL,
	BAD_REQUEST,
	MUX_ERROR,
	UNEXPECTED;
}
