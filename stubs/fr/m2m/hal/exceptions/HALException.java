// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the base of the device errors.
package fr.m2m.hal.exceptions;

/**
 * Base of the errors reported by the device layer, with the recovery the device asks for.
 */
public class HALException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** The recovery asked for by an error. */
	public enum RecoveryAction {
		None, SwRestart, HwRestart, HwShutdown
	}

	private final RecoveryAction recoveryAction;

	public HALException(String message) {
		this(message, null, RecoveryAction.None);
	}

	public HALException(String message, Throwable cause) {
		this(message, cause, RecoveryAction.None);
	}

	public HALException(String message, Throwable cause, RecoveryAction recoveryAction) {
		super(message, cause);
		this.recoveryAction = recoveryAction;
	}

	public RecoveryAction getRecoveryAction() {
		return recoveryAction;
	}
}
