package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.gate.IGate;
import java.util.List;

/**
 * Salvo of standard phased-array shots.
 */
public interface IStandardSalvo extends ISalvo {

    List<IGate> getGates();

    IGate getSynchroGate();

    /**
     * The time of flight diffraction settings, or null when the salvo is not TOFD.
     */
    ITofdSettings getTofdSettings();
}
