package fr.m2m.capture.review.sweep;

/**
 * Sectorial sweep: a fixed aperture and a range of angles.
 */
public interface ISectorialSweep extends ISweep {

    double getInitialAngle();

    double getFinalAngle();

    double getAngleStep();

    int getApertureFirstElement();

    /**
     * There is no last element or step: the aperture stays fixed across the angles.
     */
    int getApertureElementCount();
}
