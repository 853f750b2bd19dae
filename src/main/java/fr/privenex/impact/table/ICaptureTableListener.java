package fr.privenex.impact.table;

/**
 * Told when a line of a capture table is double-clicked.
 */
public interface ICaptureTableListener {

	/**
	 * @param line the line object of the double-clicked row
	 */
	void onActionDoubleClicked(Object line);
}
