package fr.pelnenia.impact.imagerie.algo.atfmscan;

import java.awt.image.IndexColorModel;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface ICurve3DAccessor extends IAccessor {

	double getXMin();

	double getXMax();

	int getNbPoint();

	double getValue(int index);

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
