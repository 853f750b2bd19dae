package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.civavisu.us.data.SecteurAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.base.IBScan2DAccessor;

/**
 * Accessor of a true B-scan drawn in 3D: the rays of the shots and their samples, drawn into a
 * pixel buffer.
 */
public interface IBScan3DAccessor extends IBScan2DAccessor, SecteurAlgoImpact.Accessor {

	/** @return the row stride of the pixel buffer, at least the image width */
	int getBufferWidth();

}
