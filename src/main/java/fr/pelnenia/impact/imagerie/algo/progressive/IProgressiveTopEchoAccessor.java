package fr.pelnenia.impact.imagerie.algo.progressive;

import java.awt.image.IndexColorModel;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;

public interface IProgressiveTopEchoAccessor extends IAccessor {

	IProgressiveGrid getProgressiveGrid() throws InterruptedException;

	float getAmpRef();

	double getXIndex(double value);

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
