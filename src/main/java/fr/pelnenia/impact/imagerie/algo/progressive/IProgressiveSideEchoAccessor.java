package fr.pelnenia.impact.imagerie.algo.progressive;

import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IProgressiveSideEchoAccessor extends IAccessor {

	/**
	 * Getting the grid can be interrupted, so callers must handle InterruptedException.
	 */
	IProgressiveGrid getProgressiveGrid() throws InterruptedException;

	float getAmpRef();

	/** @return the row of the grid at the position, not rounded */
	double getYIndex(double position);

}
