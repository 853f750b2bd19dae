/*
 * Accessor giving a reference amplitude and, for each ray, an iterator over a range of its
 * samples.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor.base;

import fr.m2m.capture.collection.iterator.FloatIterator;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IBScan2DAccessor extends IAccessor {

	float getAmpRef();

	FloatIterator getEchs(int trajetNum, int firstEch, int lastEch);

}
