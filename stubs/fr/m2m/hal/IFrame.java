// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a frame of acquired data.
package fr.m2m.hal;

import java.nio.ByteBuffer;

/**
 * A frame of acquired data; the parts of the frame are read through views.
 */
public interface IFrame {

	/**
	 * A view of size bytes of the frame, from the given offset.
	 */
	ByteBuffer getBufferView(long frameOffset, int size);
}
