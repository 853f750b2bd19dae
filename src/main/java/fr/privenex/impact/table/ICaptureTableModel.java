package fr.privenex.impact.table;

import fr.privenex.impact.table.attribut.ICaptureAttribut;
import fr.privenex.impact.table.editor.ICaptureTableEditorManager;

import javax.swing.table.TableModel;

/**
 * Model Table Definition
 */
public interface ICaptureTableModel extends TableModel {

	interface ICaptureTableChanged {
		/**
		 * Notify the table that data change
		 */
		void changed();
		}

	/***
	 * @param indexcol
	 * 		index column
	 * @return the idColumn
	 */
	String getColumnId(final int indexcol);

	/***
	 * @param keyCol
	 * 		column attribute key
	 * @return the index column
	 */
	int getColumnId(final String keyCol);

	/**
	 * Notify the graphic components that data changed.
	 */
	void fireCaptureTableDataChanged();

	/**
	 * Notify the graphic components that table structure changed
	 */
	void fireCaptureTableStructureChanged();

	/**
	 * Obtain the attributeCapture association to a column
	 *
	 * @param colIndex
	 * 		indexCol
	 * @return the capture attribute of the column
	 */
	ICaptureAttribut getCaptureAttribut(int colIndex);

	/**
	 * Registers a callback run through ICaptureTableChanged.changed() when the data changes.
	 */
	void addNotifierTableChanged(ICaptureTableChanged otherTableChanged);

	/**
	 * @param otherTableChanged
	 * 		service to remove notifier table changed
	 */
	void removeNotifierTableChanged(ICaptureTableChanged otherTableChanged);

	/**
	 * Method to implement in order to enhance the {@link ICaptureTableEditorManager.ICaptureTableEditorContributor}
	 *
	 * @param contributor
	 * 		contributor declaration
	 */
	default void enhanceTableEditorProvider(
			final ICaptureTableEditorManager.ICaptureTableEditorContributor contributor) {

	}
}
