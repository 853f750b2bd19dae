// Replacement for the outside library fr.m2m.hal (ultrasound device layer): thrown when a value of the settings is out of the device range.
package fr.m2m.hal.exceptions;

/**
 * Thrown when a value of the settings is out of the device range.
 */
public class HALInvalidValueException extends HALException {

	private static final long serialVersionUID = 1L;

	public HALInvalidValueException(String message) {
		super(message);
	}
}
