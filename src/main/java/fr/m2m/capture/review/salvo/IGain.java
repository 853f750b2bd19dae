package fr.m2m.capture.review.salvo;

/**
 * Gains of a salvo, in dB (null when not set).
 */
public interface IGain {

    Double getAnalogicalGain();

    Double getDigitalGain();

    Double getAdjustmentGain();
}
