package fr.pelnenia.impact.model.data.frame.info.grid.base;


/**
 * Adds image rows and columns on top of the shot-based signal grid.
 */
public interface IImageGridInfoAccessor extends ISignalGridInfoAccessor {

	int getRowCount();

	int getColumnCount();

	/** @return the distance of the column of the image */
	double getDistance(int columnIndex);

	/** @return the depth of the row of the image */
	double getDepth(int rowIndex);

}
