package fr.m2m.capture.review.salvo;

/**
 * Pulse settings of a salvo.
 */
public interface IPulse {

    /**
     * Pulse voltage, in volts.
     */
    double getVoltage();

    /**
     * Pulse width, in nanoseconds.
     */
    double getWidth();
}
