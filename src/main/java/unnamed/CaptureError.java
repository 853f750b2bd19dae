/*
 * Unchecked base for errors raised while a script line runs; getMessage puts "[Capture Error] "
 * before every message, so toString and the result file show the prefix too.
 */
package unnamed;

public abstract class CaptureError extends CaptureRuntimeException {
    public CaptureError() {
    }

    public CaptureError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CaptureError(String message, Throwable cause) {
        super(message, cause);
    }

    public CaptureError(String message) {
        super(message);
    }

    public CaptureError(Throwable cause) {
        super(cause);
    }

    /**
     * With no message set, the result is "[Capture Error] null".
     */
    @Override
    public String getMessage() {
        return "[Capture Error] "+super.getMessage();
    }
}
