package fr.pelnenia.impact.util.layouts;

import java.awt.Rectangle;

/**
 * A layout table laid on a surface of pixels: gives the rectangle of each cell, the cells being
 * separated by the gaps.
 */
public class TablePixel {

	private final Table table;
	private final int width;
	private final int height;
	private final int hGap;
	private final int vGap;

	public TablePixel(Table table, int width, int height, int hGap, int vGap) {
		this.table = table;
		this.width = width;
		this.height = height;
		this.hGap = hGap;
		this.vGap = vGap;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * @param rect a rectangle to fill, or null for a new one
	 * @param cellIndex the index of the cell in the table
	 * @return the rectangle of the cell in the surface; the columns and rows share the width and
	 *         height less the gaps, the last ones taking the pixels left by the division
	 */
	public Rectangle getCellRect(Rectangle rect, int cellIndex) {
		Range range = table.getCellAt(cellIndex);
		int x0 = columnStart(range.getX());
		// The right edge is the start of the next column less one gap. With width 100, hGap 10 and
		// 3 columns, starts are 0, 36, 73 and 110, so cells are 0..26, 36..63 and 73..100.
		int x1 = columnStart(range.getX() + range.getWidth()) - hGap;
		int y0 = rowStart(range.getY());
		int y1 = rowStart(range.getY() + range.getHeight()) - vGap;
		Rectangle result = rect == null ? new Rectangle() : rect;
		// Gaps larger than the share of a cell would give a negative size; it is held at 0.
		result.setBounds(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
		return result;
	}

	/** x of the left of the column (the right of the surface plus a gap past the last column). */
	private int columnStart(int column) {
		int cols = table.getColCount();
		// The product goes through long so that large indexes and sizes do not overflow int before
		// the division.
		return (int) ((long) column * (width + hGap) / cols);
	}

	/** y of the top of the row (the bottom of the surface plus a gap past the last row). */
	private int rowStart(int row) {
		int rows = table.getRowCount();
		return (int) ((long) row * (height + vGap) / rows);
	}
}
