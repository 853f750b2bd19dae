package fr.pelnenia.impact.imagerie.algo.progressive;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;

public interface IProgressiveTopEchoAccessor extends IAccessor {

	IProgressiveGrid getProgressiveGrid() throws InterruptedException;

	float getAmpRef();

	double getXIndex(double value);

}
