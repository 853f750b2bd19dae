/*
 * Streams each registered frame to the remote client while a received command with ID 42 is
 * pending, and gathers throughput and latency statistics over windows of at least five seconds.
 * For each streamed frame it adds the buffer size to a running total. It also records two
 * latencies, the hardware timestamp minus the timestamp stored in the frame, taken before and
 * after the stream call, in running totals and maxima. Once five seconds have passed since
 * lastPrint, it logs one summary line and zeroes the accumulators. The grid keeps no frames, so
 * its size, rate and registration queries return 0 or false.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.remote;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.nio.ByteBuffer;

public class RemoteFrameGridWithStat extends FrameGridNotImplemented implements IFrameGrid {

	private final IRemoteServerTask remoteServerTask;

	/**
	 * Constructor
	 *
	 * @param remoteServerTask task used to stream the frames
	 */
	public RemoteFrameGridWithStat(IRemoteServerTask remoteServerTask) {
		this.remoteServerTask = remoteServerTask;
	}

	/**
	 * These fields accumulate statistics for the current window, and registerFrame zeroes all of
	 * them except lastPrint after each log line; lastPrint holds the System.nanoTime value of the
	 * last log line and starts at 0.
	 */
	public long totalDataSize = 0;
	public long frameCount = 0;
	public long totalLatencyBefore = 0;
	public long latencyBeforeMax = 0;
	public long totalLatencyAfter = 0;
	public long latencyAfterMax = 0;
	public long lastPrint = 0;

	/**
	 * Stream a frame to the remote client when a stream command was received,
	 * and periodically log throughput and latency statistics
	 *
	 * @param frameId        frame identifier
	 * @param frameInfo      frame information
	 * @param frameExtractor frame data extractor
	 * @param frame          frame data
	 * @return always false
	 */
	@Override
	public boolean registerFrame(int frameId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
		if (this.remoteServerTask.hasReceivedCommand() && this.remoteServerTask.getReceivedCommand().getID() == 42) { // stream command

			// The view covers the frame's reported size from offset 0, and its capacity is what
			// gets added to totalDataSize.
			ByteBuffer buffer = frame.getBufferView(0, (int) frameInfo.getFrameSize(frameId));

			// Latency before streaming
			final int frameTimestamp = buffer.getInt(32);
			// The frame timestamp is read as an int at byte offset 32, so the latency is an int
			// difference in hardware timestamp units.
			final int latencyBefore = GekkoUtil.getApplication().getHAL().getAcquisitionEngine().getHardwareTimestamp() - frameTimestamp;

			this.remoteServerTask.stream(this.remoteServerTask.getReceivedCommand(), buffer);

			// Latency after streaming
			final int latencyAfter = GekkoUtil.getApplication().getHAL().getAcquisitionEngine().getHardwareTimestamp() - frameTimestamp;

			// The after value includes the time the stream call took, so the gap between the two
			// averages reflects time spent sending.
			this.totalLatencyBefore += latencyBefore;
			if (latencyBefore > this.latencyBeforeMax) {
				this.latencyBeforeMax = latencyBefore;
			}
			this.totalLatencyAfter += latencyAfter;
			if (latencyAfter > this.latencyAfterMax) {
				this.latencyAfterMax = latencyAfter;
			}
			this.frameCount++;

			this.totalDataSize += buffer.capacity();

			// The nanoTime difference is converted to seconds, and the window closes once at least
			// 5 s have passed.
			double dt = ((double) (System.nanoTime() - this.lastPrint)) / 1000000000d;
			if (dt >= 5) {
				// Example: 250,000,000 bytes over 5.0 s gives 250 / 5 = 50.00 Mo/s; the averages
				// divide the latency totals by frameCount, which is at least 1 here because it was
				// just incremented.
				double senResult = (((double) this.totalDataSize) / 1000000d) / dt;
				double avgLatencyBefore = ((double)this.totalLatencyBefore / (double)this.frameCount);
				double avgLatencyAfter = ((double)this.totalLatencyAfter / (double)this.frameCount);
				LogSettings.printLn(String.format("[DataServer] LAN Stream: %.2f Mo/s   -   Latency avg: Before=%.2f ms After=%.2f ms   -   Latency max: Before=%d ms After=%d ms", senResult, avgLatencyBefore, avgLatencyAfter, this.latencyBeforeMax, this.latencyAfterMax));
				// Every accumulator is zeroed so the next line covers only frames streamed after
				// this one.
				this.totalLatencyBefore = 0;
				this.totalLatencyAfter = 0;
				this.totalDataSize = 0;
				this.frameCount = 0;
				this.latencyBeforeMax = 0;
				this.latencyAfterMax = 0;

				this.lastPrint = System.nanoTime();
			}
		}

		// The method returns false whether or not the frame was streamed.
		return false;
	}

	/**
	 * With no grid held, dimensions and rates are reported as 0.
	 */
	@Override
	public int getXSize() {
		return 0;
	}

	@Override
	public int getYSize() {
		return 0;
	}

	@Override
	public float getCoverageRate() {
		return 0;
	}

	@Override
	public float getDataLossRate() {
		return 0;
	}

	@Override
	public void clearRefreshWindow() {
	}

	@Override
	public boolean isDataRegistered(int y, int x) {
		return false;
	}

	@Override
	public void reset() {
	}
}
