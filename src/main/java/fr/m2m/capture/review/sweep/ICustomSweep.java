package fr.m2m.capture.review.sweep;

/**
 * Sweep given shot by shot.
 */
public interface ICustomSweep extends ISweep {
}
