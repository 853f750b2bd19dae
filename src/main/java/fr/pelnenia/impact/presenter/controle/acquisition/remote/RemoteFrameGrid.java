package fr.pelnenia.impact.presenter.controle.acquisition.remote;

import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.nio.ByteBuffer;

/**
 * Grid that holds no data and only forwards frames to a remote client; size, rate and registration
 * queries report zero or false.
 */
public class RemoteFrameGrid extends FrameGridNotImplemented implements IFrameGrid {

	private final IRemoteServerTask remoteServerTask;

	/**
	 * Constructor
	 *
	 * @param remoteServerTask task used to stream the frames
	 */
	public RemoteFrameGrid(IRemoteServerTask remoteServerTask) {
		this.remoteServerTask = remoteServerTask;
	}

	/**
	 * Stream a frame to the remote client when a stream command was received
	 *
	 * @param frameId        frame identifier
	 * @param frameInfo      frame information
	 * @param frameExtractor frame data extractor
	 * @param frame          frame data
	 * @return always false
	 */
	@Override
	public boolean registerFrame(int frameId, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
		// Frames are forwarded only while the last received command has ID 42; otherwise the frame
		// is dropped.
		if (this.remoteServerTask.hasReceivedCommand() && remoteServerTask.getReceivedCommand().getID() == 42) { // stream command
			// The view starts at offset 0 and spans the whole frame size, cast to int.
			ByteBuffer buffer = frame.getBufferView(0, (int) frameInfo.getFrameSize(frameId));

			this.remoteServerTask.stream(this.remoteServerTask.getReceivedCommand(), buffer);
		}

		// False tells the caller the frame is not kept in this grid.
		return false;
	}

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
