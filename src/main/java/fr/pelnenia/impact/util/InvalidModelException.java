package fr.pelnenia.impact.util;

/**
 * The model read from a file is not valid for this version.
 */
public class InvalidModelException extends Exception {

	/**
	 * Fixed id for the serialized form of this Exception subclass.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidModelException(String message) {
		super(message);
	}

	public InvalidModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
