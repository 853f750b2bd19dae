package fr.m2m.capture.review.gate;

/**
 * Range of a gate given in depth.
 */
public interface IDepthRange extends IRange {

    double getStartDepth();

    double getEndDepth();
}
