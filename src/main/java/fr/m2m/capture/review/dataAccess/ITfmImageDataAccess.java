package fr.m2m.capture.review.dataAccess;

/**
 * Access to the images recorded for a total focusing salvo, with the amplitude range of the recording.
 */
public interface ITfmImageDataAccess {

    float getMaxImageValue();

    float getMinImageValue();

    /**
     * Amplitude taken as the reference (100 %).
     */
    float getRefImageValue();
}
