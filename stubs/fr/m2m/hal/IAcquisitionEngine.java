// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the acquisition engine of the device.
package fr.m2m.hal;

import java.io.File;

import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

/**
 * Runs the acquisitions: start, stop, pause, frames for the display (visualization) and for the
 * record (lossless), coders and the recorded file.
 */
public interface IAcquisitionEngine {

	/** The asynchronous errors of an acquisition. */
	enum EAcquisitionStatus {
		NO_ERROR, DISK_FULL, LOSSLESS_STREAM_ERROR, MEMORY_FULL
	}

	/** The events sent by an external device (pause or resume of the record). */
	enum EExternalAcquisitionEvent {
		NoEvent, PauseEvent, ResumeEvent
	}

	void start(EAcquisitionMode mode);

	void stop();

	void pause();

	void resume();

	boolean isPaused();

	boolean isStarted();

	EAcquisitionMode getCurrentMode();

	EAcquisitionStatus checkAcquisitionStatus();

	void enableExternalAcquisitionEvents(boolean enable);

	EExternalAcquisitionEvent getExternalAcquisitionEvent();

	void configureAutoStopCondition(IAutoStopCondition condition);

	void clearAutoStopCondition();

	boolean isRecordStoppedAutomatically();

	void doOneTrigger();

	IFrame lockVisualizationData();

	void unlockVisualizationData();

	int getVisualizationLockedFrameId();

	IFrameInfo getVisualizationLockedFrameInfo();

	IFrameExtractor getVisualizationLockedFrameExtractor();

	IFrame lockLosslessFrame();

	void unlockLosslessFrame();

	int getLosslessLockedFrameId();

	IFrameInfo getLosslessLockedFrameInfo();

	IFrameExtractor getLosslessLockedFrameExtractor();

	void markLosslessLockedFrameIdToRecording();

	int getLosslessFrameProcessedCount();

	void setFifoMaxFrameCount(int frameCount);

	void resetFifoMaxFrameCount();

	void resetAllCoders();

	void setCoderValue(int coderIndex, int value);

	void setCoderValues(int[] values);

	void incrementCoderValue(int coderIndex, int step);

	void decrementCoderValue(int coderIndex, int step);

	int getHardwareTimestamp();

	boolean acquisitionFileExists();

	void saveAcquisitionFile(File file);

	void deleteAcquisitionFile();

	void exportAllBuffers(File directory);
}
