package fr.m2m.capture.review.dataAccess;

/**
 * Access to the full matrix capture channels of a total focusing salvo, with the amplitude range of the recording.
 */
public interface ITfmFmcChannelDataAccess {

    float getMaxSignalValue();

    float getMinSignalValue();

    /**
     * Amplitude taken as the reference (100 %).
     */
    float getRefSignalValue();
}
