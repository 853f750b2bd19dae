// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a frame held in memory.
package fr.m2m.hal.idle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import fr.m2m.hal.IFrame;

/**
 * A frame held in memory (native byte order).
 */
public class IdleFrame implements IFrame {

	private final ByteBuffer buffer;

	public IdleFrame(int size) {
		this.buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	/** The whole frame, to write it. */
	public ByteBuffer getBuffer() {
		return buffer;
	}

	@Override
	public ByteBuffer getBufferView(long frameOffset, int size) {
		ByteBuffer view = buffer.duplicate();
		view.limit((int) (frameOffset + size));
		view.position((int) frameOffset);
		return view.slice().order(buffer.order());
	}
}
