package fr.pelnenia.impact.model.data.frame;

import java.nio.ByteBuffer;

/**
 * Part of a ring buffer of frames still to read: the buffer, the position the reading starts at
 * and the number of bytes to read from there.
 */
public class RingBufferInfo {

	private final ByteBuffer frame;
	private final int readBegin;
	private final int nbBytes;

	/**
	 * The buffer is kept as given, not copied, so later writes to it show through this object.
	 */
	public RingBufferInfo(ByteBuffer frame, int readBegin, int nbBytes) {
		this.frame = frame;
		this.readBegin = readBegin;
		this.nbBytes = nbBytes;
	}

	public ByteBuffer getFrame() {
		return frame;
	}

	public int getReadBegin() {
		return readBegin;
	}

	public int getNbBytes() {
		return nbBytes;
	}

}
