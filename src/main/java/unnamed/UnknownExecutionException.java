package unnamed;

/**
 * Capture error for a line that is malformed or that failed or timed out while running.
 */
public class UnknownExecutionException extends CaptureError {
    /**
     * The cause is usually the throwable captured on the event thread, and may be null.
     */
    public UnknownExecutionException(int line, String def, Throwable e) {
        super("Unknown error during execution of {"+def+"} at line "+line, e);
    }

    public UnknownExecutionException(int line, String def) {
        super("Unknown error during execution of {"+def+"} at line "+line);
    }
}
