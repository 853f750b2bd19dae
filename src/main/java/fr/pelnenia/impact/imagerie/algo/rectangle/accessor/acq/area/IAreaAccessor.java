package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area;

import java.awt.image.IndexColorModel;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;

public interface IAreaAccessor extends IAccessor {

	Rectangle getRectangle();

	double getWidth();

	double getHeight();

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
