package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base;

import java.awt.image.IndexColorModel;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IEchoDistanceAccessor extends IAccessor {

	float getMinDistance();

	float getMaxDistance();

	IntList getColumnIds();

	float getValue(int colI);

	float getDistance(int colI);

	float getDepth(int colI);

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
