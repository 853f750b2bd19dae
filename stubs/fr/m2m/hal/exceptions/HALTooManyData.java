// Replacement for the outside library fr.m2m.hal (ultrasound device layer): thrown when the settings ask for more data than the device can give.
package fr.m2m.hal.exceptions;

/**
 * Thrown when the settings ask for more data than the device can give.
 */
public class HALTooManyData extends HALException {

	private static final long serialVersionUID = 1L;

	public HALTooManyData(String message) {
		super(message);
	}
}
