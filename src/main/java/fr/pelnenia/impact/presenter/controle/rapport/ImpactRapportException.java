package fr.pelnenia.impact.presenter.controle.rapport;

/**
 * Runtime exception for report generation errors.
 */
public class ImpactRapportException extends RuntimeException {

    /**
     * Default constructor.
     */
    public ImpactRapportException() {
	// Unchecked, so report failures pass up through callers without being declared.
	super();
    }

    /**
     * Constructs a new exception with the specified detail message.  The
     * cause is not initialized, and may subsequently be initialized by
     * a call to {@link #initCause}.
     *
     * @param   message   the detail message. The detail message is saved for
     *          later retrieval by the {@link #getMessage()} method.
     */
    public ImpactRapportException(final String message) {
	super(message);
    }

    /**
     * Constructs a new exception with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of <tt>cause</tt>).
     *
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is permitted,
     *         and indicates that the cause is nonexistent or unknown.)
     */
    public ImpactRapportException(final Throwable cause) {
	// The message is taken from the cause, or stays null when the cause is null.
	super(cause);
    }

}
