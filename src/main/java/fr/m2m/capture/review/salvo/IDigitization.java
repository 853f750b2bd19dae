package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.gate.IGate;

/**
 * Digitization settings of a salvo: the digitized time window, its sampling step, the signal form and the gate that bounds it.
 */
public interface IDigitization {

    double getDigitStart();

    double getDigitEnd();

    double getDigitStep();

    ESignalForm getSignalForm();

    IGate getDigitGate();
}
