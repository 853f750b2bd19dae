package fr.m2m.capture.review.transducer;

/**
 * Wave type: longitudinal or shear.
 */
public enum EWaveType {
    /**
     * Uses the same LW/SW naming as the speeds of IMaterial.
     */
    LW, SW
}
