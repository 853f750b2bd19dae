package fr.m2m.capture.review.gate;

/**
 * Range of a gate given in time along the sound path.
 */
public interface ISoundpathRange extends IRange {

    double getStartTime();

    double getEndTime();
}
