package fr.pelnenia.impact.util.layouts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A layout table: a grid of rows and columns cut into cells, each cell a block of the grid.
 */
public class Table {

	private final int rowCount;
	private final int colCount;
	private final List<Range> cells;

	public Table(int rowCount, int colCount, Range... cells) {
		this.rowCount = rowCount;
		this.colCount = colCount;
		// The cells are copied into a list of their own. That they fit within rowCount and
		// colCount is not checked.
		this.cells = new ArrayList<Range>(Arrays.asList(cells));
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	public int getCellCount() {
		return cells.size();
	}

	/**
	 * @return the block of the cell of the index
	 */
	public Range getCellAt(int index) {
		// An index outside 0 to getCellCount() - 1 throws IndexOutOfBoundsException.
		return cells.get(index);
	}
}
