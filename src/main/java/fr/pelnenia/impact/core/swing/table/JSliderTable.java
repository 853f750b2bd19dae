package fr.pelnenia.impact.core.swing.table;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Table of the touch screen, scrolled by dragging it (inside a slider pane): one row at a time is
 * selected and its cells are not edited in place.
 */
@SuppressWarnings("serial")
public class JSliderTable extends JTable {

	public JSliderTable() {
		super();
		init();
	}

	public JSliderTable(TableModel model) {
		super(model);
		init();
	}

	public JSliderTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		init();
	}

	private void init() {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table stretches to the viewport height, so touches below the last row still reach
		// it.
		setFillsViewportHeight(true);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell is ever edited in place, whatever the model allows.
		return false;
	}
}
