// Replacement for the outside library fr.m2m.hal (ultrasound device layer): thrown when the settings ask for channels the multiplexer does not have.
package fr.m2m.hal.exceptions;

/**
 * Thrown when the settings ask for channels the multiplexer does not have.
 */
public class HALInvalidMuxValueException extends HALException {

	private static final long serialVersionUID = 1L;

	public HALInvalidMuxValueException(String message) {
		super(message);
	}
}
