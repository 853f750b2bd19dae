package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmImageDataAccess;
import java.io.IOException;

/**
 * What is recorded for a total focusing salvo: the images and/or the full matrix capture.
 */
public interface ITfmRecording {

    boolean hasImage();

    boolean hasFmc();

    ITfmImageDataAccess createImageDataAccess() throws IOException;

    ITfmFmcChannelDataAccess createFmcChannelDataAccess() throws IOException;
}
