package fr.m2m.capture.review.dataAccess;

/**
 * Access to the signals recorded for a standard gate, with the amplitude range of the recording.
 */
public interface IStandardSignalDataAccess {

    float getMaxSignalValue();

    float getMinSignalValue();

    /**
     * Amplitude taken as the reference (100 %).
     */
    float getRefSignalValue();
}
