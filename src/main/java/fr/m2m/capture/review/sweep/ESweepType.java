package fr.m2m.capture.review.sweep;

/**
 * Kind of beam sweep.
 */
public enum ESweepType {
    /**
     * One constant per as... view of ISweep; keep the two in step.
     */
    LINEAR, SECTORIAL, COMPOUND, CUSTOM
}
