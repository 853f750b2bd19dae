package fr.m2m.capture.review.sweep;

/**
 * Compound sweep: an aperture moved along the probe over a range of angles.
 */
public interface ICompoundSweep extends ISweep {

    double getInitialAngle();

    double getFinalAngle();

    int getApertureFirstElement();

    int getApertureLastElement();

    /**
     * The sweep kinds share these getters by name only, with no common supertype.
     */
    int getApertureElementCount();

    double getApertureStep();
}
