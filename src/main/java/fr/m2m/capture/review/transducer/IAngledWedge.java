/*
 * Angled view of a transducer wedge, returned by IWedge.asAngledWedge; getters only.
 */
package fr.m2m.capture.review.transducer;

/**
 * Angled wedge.
 */
public interface IAngledWedge extends IWedge {

    double getLength();

    double getWidth();

    double getHeight();

    double getOrthoHeight();

    double getIncidentAngle();

    double getBeamExitOffset();

    double getLWSpeed();

    /**
     * Returns one of the two EWaveType values, LW or SW.
     */
    EWaveType getWaveType();
}
