package fr.pelnenia.impact.model.data.frame.info.grid.base;

import fr.pelnenia.impact.model.data.frame.info.grid.base.IGridInfoAccessor;

public interface IImageGridInfoAccessor extends IGridInfoAccessor {

	int getRowCount();

	int getColumnCount();

}
