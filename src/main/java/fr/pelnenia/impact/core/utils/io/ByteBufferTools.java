package fr.pelnenia.impact.core.utils.io;

import java.nio.ByteBuffer;

/**
 * Byte buffer helpers.
 */
public final class ByteBufferTools {

	private ByteBufferTools() {
	}

	/**
	 * @return a new buffer (direct when the source is) holding a copy of the source's content from
	 *         0 to its limit, with the source's byte order; the source is unchanged
	 */
	public static ByteBuffer clone(ByteBuffer source) {
		ByteBuffer copy = source.isDirect() ? ByteBuffer.allocateDirect(source.capacity()) : ByteBuffer.allocate(source.capacity());
		// The duplicate shares content but has its own position and limit, so rewinding it leaves
		// the source as it was.
		ByteBuffer readOnly = source.duplicate();
		// Position 0 with the source's limit: only bytes up to the limit are copied, the rest of
		// the copy stays zero.
		readOnly.rewind();
		copy.put(readOnly);
		copy.rewind();
		// Capacity 16 and limit 10 give a copy of capacity 16 with bytes 0 to 9 readable from
		// position 0.
		copy.limit(source.limit());
		// A new buffer is big-endian, so the source's order has to be set again.
		copy.order(source.order());
		return copy;
	}
}
