package fr.m2m.capture.review.platform;

/**
 * Family of acquisition platform.
 */
public enum EPlatformType {
    GEKKO, MANTIS, PANTHER
}
