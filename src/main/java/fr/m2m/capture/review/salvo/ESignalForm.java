package fr.m2m.capture.review.salvo;

/**
 * Form of the recorded signal.
 */
public enum ESignalForm {
    WAVE, RECTIFIED, ENVELOPE
}
