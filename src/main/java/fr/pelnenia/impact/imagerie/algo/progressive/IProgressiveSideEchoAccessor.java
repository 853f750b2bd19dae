package fr.pelnenia.impact.imagerie.algo.progressive;

import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IProgressiveSideEchoAccessor extends IAccessor {

	IProgressiveGrid getProgressiveGrid();

	float getAmpRef();

}
