// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the acquisition engine of an idle device.
package fr.m2m.hal.idle;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IAutoStopCondition;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.exceptions.HALFileAccessException;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;

/**
 * The acquisition engine of an idle device. While started it hands out, at the trigger rate (the
 * timer frequency, or 25 Hz), frames laid out as the configured settings ask, with an empty signal
 * and no detected peak; the trigger of each frame carries the time since the start and the coder
 * values. The lossless frames marked for recording while it is not paused are kept until the
 * acquisition file is saved to a data folder or deleted.
 */
public class IdleAcquisitionEngine implements IAcquisitionEngine {

	private static final double DEFAULT_FRAME_RATE = 25;

	private final IdleHAL hal;
	private final long startNanos = System.nanoTime();
	private final int[] coders;
	private EAcquisitionMode mode = EAcquisitionMode.VISUALIZATION;
	private boolean started;
	private boolean paused;
	private boolean losslessPaused;
	private boolean externalEvents;
	private IAutoStopCondition autoStopCondition;
	private boolean recordStoppedAutomatically;
	private long acquisitionStartNanos;
	private long lastFrameNanos;
	private long lastLosslessNanos;
	private boolean triggerRequested;
	private int nextFrameId;
	private int visualizationFrameId = -1;
	private IdleFrameLayout visualizationLayout;
	private int losslessFrameId = -1;
	private IdleFrameLayout losslessLayout;
	private int fifoMaxFrameCount;
	private IdleFrame losslessFrame;
	private IdleDataFile recording;

	public IdleAcquisitionEngine(IdleHAL hal, int coderCount) {
		this.hal = hal;
		this.coders = new int[coderCount];
	}

	@Override
	public synchronized void start(EAcquisitionMode mode) {
		this.mode = mode;
		this.started = true;
		this.paused = mode == EAcquisitionMode.RECORDING_PAUSED;
		this.losslessPaused = false;
		this.recordStoppedAutomatically = false;
		this.acquisitionStartNanos = System.nanoTime();
		this.lastFrameNanos = 0;
		this.lastLosslessNanos = 0;
	}

	@Override
	public synchronized void stop() {
		started = false;
		paused = losslessPaused = false;
	}

	/**
	 * Pauses the acquisition. A recording paused once running stops its lossless frames too, so
	 * that the live grids keep the recorded frames, which the inspection's list of frames names;
	 * one started paused (the play before Record) hands them out, unwritten.
	 */
	@Override
	public synchronized void pause() {
		paused = losslessPaused = true;
	}

	@Override
	public synchronized void resume() {
		paused = losslessPaused = false;
	}

	@Override
	public synchronized boolean isPaused() {
		return paused;
	}

	@Override
	public synchronized boolean isStarted() {
		return started;
	}

	@Override
	public synchronized EAcquisitionMode getCurrentMode() {
		return mode;
	}

	@Override
	public EAcquisitionStatus checkAcquisitionStatus() {
		return EAcquisitionStatus.NO_ERROR;
	}

	@Override
	public synchronized void enableExternalAcquisitionEvents(boolean enable) {
		externalEvents = enable;
	}

	@Override
	public EExternalAcquisitionEvent getExternalAcquisitionEvent() {
		// no external device sends events to an idle device
		return EExternalAcquisitionEvent.NoEvent;
	}

	@Override
	public synchronized void configureAutoStopCondition(IAutoStopCondition condition) {
		autoStopCondition = condition;
	}

	@Override
	public synchronized void clearAutoStopCondition() {
		autoStopCondition = null;
	}

	@Override
	public synchronized boolean isRecordStoppedAutomatically() {
		return recordStoppedAutomatically;
	}

	@Override
	public synchronized void doOneTrigger() {
		triggerRequested = true;
	}

	private double frameRate() {
		ITrigger trigger = hal.getTrigger();
		if (trigger != null && trigger.getType() == ETriggerType.TIMER && trigger.getTimerFrequency() > 0)
			return trigger.getTimerFrequency();
		return DEFAULT_FRAME_RATE;
	}

	/** Whether the trigger of a queue that last gave a frame at that time is due. */
	private boolean due(long last) {
		return triggerRequested || last == 0 || (System.nanoTime() - last) >= 1e9 / frameRate();
	}

	/**
	 * A new frame when the trigger is due, null otherwise; the visualization and the lossless
	 * queues each get every trigger, also while a recording is started paused (its frames are then
	 * not written), the visualization one alone while a running recording is paused; a pause
	 * outside a recording halts both.
	 */
	private IdleFrame nextFrame(IdleFrameLayout layout, boolean lossless) {
		if (!started || paused && !mode.isRecordingMode() || lossless && losslessPaused || layout == null || !due(lossless ? lastLosslessNanos : lastFrameNanos))
			return null;
		long now = System.nanoTime();
		if (lossless || losslessPaused || mode == EAcquisitionMode.VISUALIZATION)
			triggerRequested = false;
		if (lossless)
			lastLosslessNanos = now;
		else
			lastFrameNanos = now;
		IdleFrame frame = new IdleFrame((int) layout.getFrameSize());
		ByteBuffer buffer = frame.getBuffer();
		buffer.putFloat(0, (float) ((now - acquisitionStartNanos) / 1e9));
		buffer.putInt(4, layout.getCoderCount());
		for (int i = 0; i < layout.getCoderCount() && i < coders.length; i++)
			buffer.putInt(8 + 4 * i, coders[i] + hal.getSimulatedCoderSteps(i, (now - acquisitionStartNanos) / 1e9));
		return frame;
	}

	@Override
	public synchronized IFrame lockVisualizationData() {
		IdleFrameLayout layout = hal.getFrameLayout();
		IdleFrame frame = nextFrame(layout, false);
		if (frame == null)
			return null;
		visualizationLayout = layout;
		// the index of the frame in the locked buffer, which holds this one frame
		visualizationFrameId = 0;
		return frame;
	}

	@Override
	public synchronized void unlockVisualizationData() {
		visualizationFrameId = -1;
	}

	@Override
	public synchronized int getVisualizationLockedFrameId() {
		return visualizationFrameId;
	}

	@Override
	public synchronized IFrameInfo getVisualizationLockedFrameInfo() {
		return visualizationLayout;
	}

	@Override
	public synchronized IFrameExtractor getVisualizationLockedFrameExtractor() {
		return visualizationLayout == null ? null : new IdleFrameExtractor(visualizationLayout);
	}

	@Override
	public synchronized IFrame lockLosslessFrame() {
		if (mode == EAcquisitionMode.VISUALIZATION)
			return null;
		IdleFrameLayout layout = hal.getFrameLayout();
		IdleFrame frame = nextFrame(layout, true);
		if (frame == null)
			return null;
		losslessLayout = layout;
		losslessFrameId = nextFrameId++;
		losslessFrame = frame;
		if (mode.isRecordingMode() && !paused && autoStopCondition != null && autoStopCondition.isAutoStopConditionReached())
			recordStoppedAutomatically = true;
		return frame;
	}

	@Override
	public synchronized void unlockLosslessFrame() {
		losslessFrameId = -1;
	}

	@Override
	public synchronized int getLosslessLockedFrameId() {
		return losslessFrameId;
	}

	@Override
	public synchronized IFrameInfo getLosslessLockedFrameInfo() {
		return losslessLayout;
	}

	@Override
	public synchronized IFrameExtractor getLosslessLockedFrameExtractor() {
		return losslessLayout == null ? null : new IdleFrameExtractor(losslessLayout);
	}

	@Override
	public synchronized void markLosslessLockedFrameIdToRecording() {
		// a paused recording writes nothing
		if (losslessFrameId < 0 || paused)
			return;
		if (recording == null)
			recording = new IdleDataFile(losslessLayout);
		recording.add(losslessFrameId, losslessFrame.getBuffer().array().clone());
	}

	@Override
	public synchronized int getLosslessFrameProcessedCount() {
		// the frames waiting in the lossless queue: one when the trigger is due
		if (!started || paused && !mode.isRecordingMode() || losslessPaused || mode == EAcquisitionMode.VISUALIZATION || hal.getFrameLayout() == null)
			return 0;
		return due(lastLosslessNanos) ? 1 : 0;
	}

	@Override
	public synchronized void setFifoMaxFrameCount(int frameCount) {
		fifoMaxFrameCount = frameCount;
	}

	@Override
	public synchronized void resetFifoMaxFrameCount() {
		fifoMaxFrameCount = 0;
	}

	@Override
	public synchronized void resetAllCoders() {
		Arrays.fill(coders, 0);
	}

	@Override
	public synchronized void setCoderValue(int coderIndex, int value) {
		if (coderIndex >= 0 && coderIndex < coders.length)
			coders[coderIndex] = value;
	}

	@Override
	public synchronized void setCoderValues(int[] values) {
		for (int i = 0; i < values.length && i < coders.length; i++)
			coders[i] = values[i];
	}

	@Override
	public synchronized void incrementCoderValue(int coderIndex, int step) {
		if (coderIndex >= 0 && coderIndex < coders.length)
			coders[coderIndex] += step;
	}

	@Override
	public synchronized void decrementCoderValue(int coderIndex, int step) {
		if (coderIndex >= 0 && coderIndex < coders.length)
			coders[coderIndex] -= step;
	}

	@Override
	public int getHardwareTimestamp() {
		return (int) ((System.nanoTime() - startNanos) / 1000);
	}

	@Override
	public synchronized boolean acquisitionFileExists() {
		return recording != null && !recording.isEmpty();
	}

	@Override
	public synchronized void saveAcquisitionFile(File file) {
		if (recording == null)
			return;
		try {
			recording.write(file);
		} catch (IOException e) {
			throw new HALFileAccessException(file, e);
		}
	}

	@Override
	public synchronized void deleteAcquisitionFile() {
		recording = null;
	}

	@Override
	public void exportAllBuffers(File directory) {
		// an idle device keeps no buffer
	}
}
