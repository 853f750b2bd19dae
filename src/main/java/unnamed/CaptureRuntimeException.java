/*
 * Unchecked root of the capture and scenario exceptions; the launcher uses the message of the
 * first one found in a failure's cause chain as the head of its result file.
 */
package unnamed;

public class CaptureRuntimeException extends RuntimeException {
    public CaptureRuntimeException() {
    }

    public CaptureRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CaptureRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public CaptureRuntimeException(String message) {
        super(message);
    }

    public CaptureRuntimeException(Throwable cause) {
        super(cause);
    }
}
