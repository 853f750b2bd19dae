package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.sweep.ISweep;
import fr.m2m.capture.review.transducer.IProbe;

/**
 * A salvo of shots; the as... methods give its kind-specific view, or null when it is of another kind.
 */
public interface ISalvo {

    ESalvoType type();

    String getName();

    IStandardSalvo asStandardSalvo();

    ITfmSalvo asTfmSalvo();

    IAtfmSalvo asAtfmSalvo();

    IProbe getEmitter();

    IProbe getReceiver();

    IPulse getPulse();

    IGain getGain();

    IDigitization getDigitization();

    ISweep getSweep();
}
