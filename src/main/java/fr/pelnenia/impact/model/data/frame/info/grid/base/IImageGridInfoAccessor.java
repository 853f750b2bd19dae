package fr.pelnenia.impact.model.data.frame.info.grid.base;

import fr.pelnenia.impact.model.data.frame.info.grid.base.IGridInfoAccessor;

public interface IImageGridInfoAccessor extends ISignalGridInfoAccessor {

	int getRowCount();

	int getColumnCount();

}
