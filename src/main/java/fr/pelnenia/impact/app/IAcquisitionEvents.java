package fr.pelnenia.impact.app;

/**
 * Receives the recording events of the acquisition sequence (stop, pause, resume).
 */
public interface IAcquisitionEvents {

    void acquisitionRecordingStopped();

    void acquisitionRecordingPause();

    void acquisitionRecordingResume();
}
