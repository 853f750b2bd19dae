// Replacement for the outside library fr.m2m.hal (ultrasound device layer): reads the frames of a data file.
package fr.m2m.hal.access;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the frames of an acquisition data file.
 */
public interface IFrameAccess extends Closeable {

	IFrameInfo getFrameInfo();

	IFrameExtractor createFrameExtractor();

	int getAvailableFrameCount();

	int getAvailableFrameId(int index);

	void readFrame(int frameId, ByteBuffer buffer) throws IOException;

	@Override
	void close();
}
