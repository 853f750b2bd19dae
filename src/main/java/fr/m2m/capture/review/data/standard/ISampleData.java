package fr.m2m.capture.review.data.standard;

/**
 * One sample of a signal: its time and its value.
 */
public interface ISampleData {

    float getTime();

    float getValue();

    /**
     * By default a sample is valid when its time is a finite number.
     */
    default boolean isValid() {
        // Only the time is checked: a NaN value with a finite time is still valid.
        return !Float.isNaN(getTime()) && !Float.isInfinite(getTime());
    }
}
