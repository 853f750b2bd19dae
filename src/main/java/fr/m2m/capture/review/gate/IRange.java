package fr.m2m.capture.review.gate;

/**
 * Range of a gate; the as... methods give its kind-specific view, or null.
 */
public interface IRange {

    ISoundpathRange asSoundpathRange();

    IDepthRange asDepthRange();
}
