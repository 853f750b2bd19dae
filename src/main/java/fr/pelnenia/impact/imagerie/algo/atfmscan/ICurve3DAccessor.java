package fr.pelnenia.impact.imagerie.algo.atfmscan;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface ICurve3DAccessor extends IAccessor {

	double getXMin();

	double getXMax();

	int getNbPoint();

	double getValue(int index);

}
