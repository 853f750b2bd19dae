package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.dataAccess.ITfmImageDataAccess;
import java.io.IOException;

/**
 * What is recorded for an adaptive total focusing salvo.
 */
public interface IAtfmRecording {

    boolean hasSpecimenImage();

    ITfmImageDataAccess createSpecimenImageDataAccess() throws IOException;
}
