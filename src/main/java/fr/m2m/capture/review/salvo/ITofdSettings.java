package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.gate.IGate;

/**
 * Time of flight diffraction settings of a salvo.
 */
public interface ITofdSettings {

    IGate getLateralWaveGate();

    IGate getBackWallEchoGate();

    double getLateralWaveTime();

    double getBackWallEchoTime();

    /**
     * Probe center separation.
     */
    double getPcs();

    double getTimeDelay();
}
