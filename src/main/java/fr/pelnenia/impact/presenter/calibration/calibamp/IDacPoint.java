package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.impact.imagerie.algo.pic.ITof;

/**
 * Point of a DAC curve: time of flight and gain; a discarded point is kept but not used.
 */
public interface IDacPoint extends ITof {

    double getGain();

    boolean isDiscarded();

    /**
     * Gain and time of flight are both settable, so a point can be moved in place.
     */
    void setGain(double gain);

    void setTof(double tof);
}
