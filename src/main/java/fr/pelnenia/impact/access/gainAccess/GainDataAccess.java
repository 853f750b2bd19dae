/*
 * Reads the gain block of a salvo from a recorded frame and keeps the gains of the last frame
 * read, so consecutive calls on one frame read the storage once. The shot index selects nothing:
 * the gains of the whole frame are returned.
 */
package fr.pelnenia.impact.access.gainAccess;

import fr.m2m.capture.review.salvo.IGain;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Gains recorded in the frames of a salvo: each frame holds the gains its shots were acquired
 * with. The last frame read is kept.
 */
public class GainDataAccess implements IGainAccess {

	private final IFrameAccess frameAccess;
	private final int rafaleId;
	private final IFrameExtractor frameExtractor;
	/**
	 * No frame has this identifier in practice, so the first call always reads.
	 */
	private int currentFrameId = Integer.MIN_VALUE;
	private IGain currentGain;

	public GainDataAccess(IFrameAccess frameAccess, int rafaleId) {
		this.frameAccess = frameAccess;
		this.rafaleId = rafaleId;
		this.frameExtractor = frameAccess.createFrameExtractor();
	}

	@Override
	public synchronized IGain getGainData(int frameId, int shotIndex) throws IOException {
		if (frameId != currentFrameId) {
			final IFrameInfo info = frameAccess.getFrameInfo();
			final ByteBuffer buffer = ByteBuffer.allocate((int) info.getFrameSize(frameId));
			buffer.order(ByteOrder.nativeOrder());
			frameAccess.readFrame(frameId, buffer);
			final ByteBuffer view = buffer.asReadOnlyBuffer().slice();
			view.order(buffer.order());
			IFrame frame = new IFrame() {

				@Override
				public ByteBuffer getBufferView(long frameOffset, int size) {
					// Position and limit of the shared view are set for the slice and then
					// cleared, so the next call starts from the full buffer.
					view.position((int) frameOffset);
					view.limit((int) (frameOffset + size));
					ByteBuffer result = view.slice();
					view.clear();
					result.order(view.order());
					return result;
				}
			};
			currentGain = frameExtractor.extractGainData(frame.getBufferView(info.getGainDataAddress(0, rafaleId), info.getGainDataSize(0, rafaleId)),
					rafaleId);
			// Updated only after extraction succeeds, so a failing read keeps the previous frame
			// cached.
			currentFrameId = frameId;
		}
		return currentGain;
	}

}
