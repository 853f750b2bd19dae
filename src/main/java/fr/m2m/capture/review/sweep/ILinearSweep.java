package fr.m2m.capture.review.sweep;

/**
 * Linear (electronic) sweep: an aperture moved along the probe at a fixed angle.
 */
public interface ILinearSweep extends ISweep {

    double getAngle();

    int getApertureFirstElement();

    int getApertureLastElement();

    int getApertureElementCount();

    /**
     * The sweep kinds share these getters by name only, with no common supertype.
     */
    double getApertureStep();
}
