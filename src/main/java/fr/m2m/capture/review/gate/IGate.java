package fr.m2m.capture.review.gate;

/**
 * A gate of a standard salvo: its range, threshold, detection mode, recording and the gate it is synchronized on.
 */
public interface IGate {

    IRange getRange();

    IThreshold getThreshold();

    EDetectionMode getDetectionMode();

    IGateRecording getRecording();

    /**
     * The gate this one is synchronized on, or null.
     */
    IGate getSynchronizingGate();
}
