/*
 * Declares the display side of frame reading. readDataDisplay receives one frame together with the
 * provider holding the current grids and accessors, and getFrameSize reports a frame's size read
 * from a buffer.
 */
package fr.pelnenia.impact.model.data.frame;

import fr.pelnenia.impact.application.IFPSStatService;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.nio.ByteBuffer;

public interface IFrameReaderDisplay extends IFPSStatService {
	public void readDataDisplay(int index, IFrameInfo info, IFrameExtractor extractor,
								IFrame frame, DataAccessorProvider dataAccessorProvider);
	int getFrameSize(ByteBuffer buffNonWrapped);
}
