package fr.m2m.capture.review.gate;

/**
 * How a gate detects its echo: on a peak (maximum, first, last) or on a threshold crossing (front of the maximum, first front).
 */
public enum EDetectionMode {
    MAX_PEAK, FIRST_PEAK, LAST_PEAK, MAX_THRESHOLD, FIRST_THRESHOLD
}
