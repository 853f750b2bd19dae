package fr.m2m.capture.review.dataAccess;

/**
 * Access to the peak data recorded for a standard gate, with the amplitude range of the recording.
 */
public interface IStandardPeakDataAccess {

    float getMaxSignalValue();

    float getMinSignalValue();

    /**
     * Amplitude taken as the reference (100 %).
     */
    float getRefSignalValue();
}
