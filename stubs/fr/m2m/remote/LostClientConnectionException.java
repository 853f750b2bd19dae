// Replacement for the outside library fr.m2m.remote (remote acquisition server): thrown when the remote client is gone.
package fr.m2m.remote;

/**
 * Thrown when the connection with the remote client is lost.
 */
public class LostClientConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public LostClientConnectionException(String message) {
		super(message);
	}
}
