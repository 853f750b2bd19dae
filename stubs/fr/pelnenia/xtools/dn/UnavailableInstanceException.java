// Replacement for the outside library fr.pelnenia.xtools (data nodes): thrown when a node cannot build its instance.
package fr.pelnenia.xtools.dn;

/**
 * Thrown when a node cannot build its instance.
 */
public class UnavailableInstanceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnavailableInstanceException() {
		super();
	}

	public UnavailableInstanceException(String message) {
		super(message);
	}

	public UnavailableInstanceException(Throwable cause) {
		super(cause);
	}
}
