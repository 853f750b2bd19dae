package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base;

import java.awt.image.IndexColorModel;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IEchoDepthAccessor extends IAccessor {

	float getMinDepth();

	float getMaxDepth();

	IntList getRowIds();

	float getValue(int rowId);

	float getDepth(int rowId);

	float getDistance(int rowId);

	/** Accessors of this kind carry no colour scale: no colour model, thresholds at 0. */
	@Override
	default IndexColorModel getIndexColorModel() {
		return null;
	}

	@Override
	default float getMinColorThreshold() {
		return 0;
	}

	@Override
	default float getMaxColorThreshold() {
		return 0;
	}

}
