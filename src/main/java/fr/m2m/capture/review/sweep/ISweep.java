package fr.m2m.capture.review.sweep;

import fr.m2m.capture.review.transducer.EWaveType;
import java.util.List;

/**
 * Beam sweep of a salvo; the as... methods give its kind-specific view, or null.
 */
public interface ISweep {

    /**
     * The sweep kind; ESweepType has one constant for each as... view below.
     */
    ESweepType type();

    ILinearSweep asLinear();

    ISectorialSweep asSectorial();

    ICompoundSweep asCompound();

    ICustomSweep asCustom();

    EWaveType getWaveType();

    List<IShot> getShots();
}
