package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IEchoDistanceAccessor extends IAccessor {

	float getMinDistance();

	float getMaxDistance();

	IntList getColumnIds();

	float getValue(int colI);

	float getDistance(int colI);

	float getDepth(int colI);

}
