/*
 * Declares the frame reading side of acquisition: readData and readStreamingData each take a frame
 * index with its info, extractor and frame and return a boolean. The other members expose the
 * encoders, the time, the data accessor provider and the running flag, and reset or clear the
 * frame grid.
 */
package fr.pelnenia.impact.app;

import fr.pelnenia.impact.model.data.frame.IFrameReaderDisplay;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

/**
 * Reads the acquired frames into the data accessors and the frame grids.
 */
public interface IFrameReaderManager {

    IFrameReaderDisplay getFrameReaderDisplay();

    boolean readStreamingData(int index, IFrameInfo info, IFrameExtractor extractor, IFrame frame);

    boolean readData(int index, IFrameInfo info, IFrameExtractor extractor, IFrame frame);

    void computeAdditionnalGateData();

    int[] getEncoders();

    float getTime();

    void setDataAccessorProvider(DataAccessorProvider dataAccessorProvider);

    DataAccessorProvider getDataAccessorProvider();

    void setAcquisitionRunning(boolean isAcquisitionRunning);

    void clearFrameGridProgressWindow();

    void resetFrameGrid();
}
