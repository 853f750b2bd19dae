// Replacement for the outside library fr.pelnenia.xtools (data nodes): thrown when a node cannot give its value.
package fr.pelnenia.xtools.dn;

/**
 * Thrown when a node cannot give its value.
 */
public class UnavailableValueException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnavailableValueException() {
		super();
	}

	public UnavailableValueException(String message) {
		super(message);
	}

	public UnavailableValueException(Throwable cause) {
		super(cause);
	}
}
