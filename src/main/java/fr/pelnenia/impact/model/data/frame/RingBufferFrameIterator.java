/*
 * Walks frames stored back to back in a circular byte buffer, each starting with a marker int and
 * then a size int. Each nextIntern call returns the same read-only view, positioned at the current
 * frame's start, then advances the read position and the remaining byte count by that frame's
 * size.
 */
package fr.pelnenia.impact.model.data.frame;

import fr.pelnenia.impact.core.LogSettings;

import java.nio.ByteBuffer;

public class RingBufferFrameIterator extends OptimizedInterruptedIterator<ByteBuffer>
		implements IRingBufferDataIterator<ByteBuffer> {

	private int currentPos;
	private int nbBytes;
	private final ByteBuffer frame;

	public RingBufferFrameIterator(RingBufferInfo bufferInfo) {
		super();
		this.currentPos = bufferInfo.getReadBegin();
		this.nbBytes = bufferInfo.getNbBytes();
		this.frame = bufferInfo.getFrame().asReadOnlyBuffer();
		this.frame.order(bufferInfo.getFrame().order());
		this.frame.position(currentPos);
	}

	@Override
	public int getRemainingBytes() {
		return nbBytes;
	}

	@Override
	public ByteBuffer nextIntern() {
		// Fewer than 8 bytes cannot hold the marker and size, so iteration ends.
		if (nbBytes < 8) {
			return null;
		}
		this.frame.position(currentPos);
		// check if there is an IIMFrameHeader id (0xFFCEACEA)
		int iimFrameId = this.frame.getInt();
		if (iimFrameId != 0xFFCEACEA) {
			LogSettings.printLn("Found wrong header in streaming frame.position = " + this.currentPos);
			return null;
		}
		int frameSize = this.frame.getInt();

		// A size below the 8-byte header or above the bytes still unread ends iteration.
		if (frameSize < 8 || frameSize > nbBytes)
			return null;

		this.frame.position(currentPos); // corresponding to the one above

		nbBytes -= frameSize;

		currentPos += frameSize;
		// Wraps at capacity. For example, capacity 1000, position 960 and size 80 give a next
		// position of 40.
		currentPos %= this.frame.capacity();

		return this.frame;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	public int getNbBytes() {
		return nbBytes;
	}

	public ByteBuffer getFrame() {
		return frame;
	}

}
