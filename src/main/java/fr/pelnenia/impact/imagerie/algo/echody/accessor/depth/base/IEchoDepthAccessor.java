package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IEchoDepthAccessor extends IAccessor {

	float getMinDepth();

	float getMaxDepth();

	IntList getRowIds();

	float getValue(int rowId);

	float getDepth(int rowId);

	float getDistance(int rowId);

}
