package fr.m2m.capture.review.gate;

import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;
import java.io.IOException;

/**
 * What is recorded for a gate: peaks and/or signals.
 */
public interface IGateRecording {

    boolean hasPeak();

    boolean hasSignal();

    IStandardPeakDataAccess createPeakDataAccess() throws IOException;

    /**
     * Access to the signals recorded, read with the given decimation factor.
     */
    IStandardSignalDataAccess createSignalDataAccess(int decimation) throws IOException;
}
