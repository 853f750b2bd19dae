/*
 * Extends the ring-buffer iterator so that a frame running past the buffer end is returned as one
 * contiguous buffer.
 */
package fr.pelnenia.impact.model.data.frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.NoSuchElementException;

public class RingBufferUncutFrameIterator extends RingBufferFrameIterator {

	/**
	 * @param bufferInfo
	 */
	public RingBufferUncutFrameIterator(RingBufferInfo bufferInfo) {
		super(bufferInfo);
	}

	@Override
	public ByteBuffer next() throws InterruptedException, NoSuchElementException {

		ByteBuffer framebuffer = super.next();
		int pos = framebuffer.position();
		// Reads the size field 4 bytes after the frame start by absolute index, leaving the
		// position unchanged.
		int expectedFrameLength = framebuffer.getInt(pos + 4);
		return getUncutFrame(framebuffer, expectedFrameLength);
	}

	private ByteBuffer getUncutFrame(ByteBuffer byteBuffer, int expectedFrameLength) {
		// Remaining runs from the frame start to the limit, so a frame that fits before the end is
		// returned as the shared view.
		if (expectedFrameLength <= byteBuffer.remaining()) // frame isn' t cut
		{
			return byteBuffer;
		}

		// get missing data in "readBuffer"
		ByteBuffer uncutFrame = ByteBuffer.allocate(expectedFrameLength);
		uncutFrame.order(ByteOrder.LITTLE_ENDIAN);

		// Example: an 80-byte frame at 960 in a 1000-byte buffer has 40 bytes copied from the tail
		// and 40 from index 0 into a new little-endian buffer, which is rewound to position 0.
		int nbMissingBytes = expectedFrameLength - byteBuffer.remaining();
		uncutFrame.put(byteBuffer);
		byteBuffer.position(0);

		while (nbMissingBytes > 0) {
			uncutFrame.put(byteBuffer.get());
			nbMissingBytes--;
		}
		uncutFrame.rewind();

		return uncutFrame;
	}

}
