package fr.m2m.capture;

/**
 * Runtime exception whose message is meant for the user: callers that catch it show its message
 * as it is.
 */
public class CaptureRelevantMessageRuntimeException extends RuntimeException {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    public CaptureRelevantMessageRuntimeException(String message) {
        super(message);
    }
}
