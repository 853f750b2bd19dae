package fr.pelnenia.impact.util.layouts;

import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of the configurable layouts. The number after VIEW_ is the number of views; the
 * plain layouts share the surface evenly, the variants (_T_n) give more room to one or two views.
 * Each variant is a distinct arrangement with the right number of views, the larger views first.
 */
public final class LayoutUtils {

	private LayoutUtils() {
	}

	/**
	 * Short factory that keeps the tables below readable.
	 */
	private static Range r(int x, int y, int width, int height) {
		return new Range(x, y, width, height);
	}

	/**
	 * @return the cells of a grid, row by row
	 */
	private static Table grid(int rows, int cols) {
		// Row by row: grid(2, 3) gives (0,0) (1,0) (2,0) (0,1) (1,1) (2,1).
		List<Range> cells = new ArrayList<Range>();
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				cells.add(r(x, y, 1, 1));
			}
		}
		return new Table(rows, cols, cells.toArray(new Range[0]));
	}

	/**
	 * @return the table of the layout
	 */
	public static Table createLayoutTable(EnumLayoutConfigurableType type) {
		// The order of the cells is the order the views are placed in: index 0 is the first view.
		// A null type throws NullPointerException here.
		switch (type) {
		case VIEW_1:
			return grid(1, 1);
		case VIEW_2_V:
			return grid(1, 2);
		case VIEW_2_H:
			return grid(2, 1);
		case VIEW_2_V_T_1:
			// Three columns, with the first view spanning two: two thirds of the width against one
			// third.
			return new Table(1, 3, r(0, 0, 2, 1), r(2, 0, 1, 1));
		case VIEW_2_H_T_1:
			return new Table(3, 1, r(0, 0, 1, 2), r(0, 2, 1, 1));
		case VIEW_3_V:
			return grid(1, 3);
		case VIEW_3_T_1: // large view on the left
			// The large view spans both rows of the first column; the two small ones are stacked
			// in the second.
			return new Table(2, 2, r(0, 0, 1, 2), r(1, 0, 1, 1), r(1, 1, 1, 1));
		case VIEW_3_T_2: // large view on the right
			return new Table(2, 2, r(1, 0, 1, 2), r(0, 0, 1, 1), r(0, 1, 1, 1));
		case VIEW_3_T_3: // large view on top
			return new Table(2, 2, r(0, 0, 2, 1), r(0, 1, 1, 1), r(1, 1, 1, 1));
		case VIEW_3_T_4: // large view at the bottom
			return new Table(2, 2, r(0, 1, 2, 1), r(0, 0, 1, 1), r(1, 0, 1, 1));
		case VIEW_3_T_5: // three rows
			return grid(3, 1);
		case VIEW_3_T_6: // large view on the left, two thirds of the width
			return new Table(2, 3, r(0, 0, 2, 2), r(2, 0, 1, 1), r(2, 1, 1, 1));
		case VIEW_4:
			return grid(2, 2);
		case VIEW_4_T_1: // large view on the left, three on the right
			return new Table(3, 2, r(0, 0, 1, 3), r(1, 0, 1, 1), r(1, 1, 1, 1), r(1, 2, 1, 1));
		case VIEW_4_T_2: // large view on the right, three on the left
			return new Table(3, 2, r(1, 0, 1, 3), r(0, 0, 1, 1), r(0, 1, 1, 1), r(0, 2, 1, 1));
		case VIEW_4_T_3: // large view on top, three below
			return new Table(2, 3, r(0, 0, 3, 1), r(0, 1, 1, 1), r(1, 1, 1, 1), r(2, 1, 1, 1));
		case VIEW_4_T_4: // large view at the bottom, three above
			return new Table(2, 3, r(0, 1, 3, 1), r(0, 0, 1, 1), r(1, 0, 1, 1), r(2, 0, 1, 1));
		case VIEW_4_T_5: // four columns
			return grid(1, 4);
		case VIEW_4_T_6: // four rows
			return grid(4, 1);
		case VIEW_4_T_7: // two large views on top, two below
			// Three rows: each large view spans two of them, and the small ones share the last.
			return new Table(3, 2, r(0, 0, 1, 2), r(1, 0, 1, 2), r(0, 2, 1, 1), r(1, 2, 1, 1));
		case VIEW_4_T_8: // two large views on the left, two on the right
			return new Table(2, 3, r(0, 0, 2, 1), r(0, 1, 2, 1), r(2, 0, 1, 1), r(2, 1, 1, 1));
		case VIEW_5_T_1: // large view on the left, four on the right
			return new Table(2, 3, r(0, 0, 1, 2), r(1, 0, 1, 1), r(2, 0, 1, 1), r(1, 1, 1, 1), r(2, 1, 1, 1));
		case VIEW_5_T_2: // large view on the right, four on the left
			return new Table(2, 3, r(2, 0, 1, 2), r(0, 0, 1, 1), r(1, 0, 1, 1), r(0, 1, 1, 1), r(1, 1, 1, 1));
		case VIEW_5_T_3: // large view on top, four below
			return new Table(3, 2, r(0, 0, 2, 1), r(0, 1, 1, 1), r(1, 1, 1, 1), r(0, 2, 1, 1), r(1, 2, 1, 1));
		case VIEW_5_T_4: // large view at the bottom, four above
			return new Table(3, 2, r(0, 2, 2, 1), r(0, 0, 1, 1), r(1, 0, 1, 1), r(0, 1, 1, 1), r(1, 1, 1, 1));
		case VIEW_5_T_5: // two on top, three below
			// Six columns is the least width that fits both two views of 3 columns and three views
			// of 2.
			return new Table(2, 6, r(0, 0, 3, 1), r(3, 0, 3, 1), r(0, 1, 2, 1), r(2, 1, 2, 1), r(4, 1, 2, 1));
		case VIEW_5_T_6: // three on top, two below
			// The two wide views sit at the bottom but are listed first, as the larger ones.
			return new Table(2, 6, r(0, 1, 3, 1), r(3, 1, 3, 1), r(0, 0, 2, 1), r(2, 0, 2, 1), r(4, 0, 2, 1));
		case VIEW_5_T_7: // two on the left, three on the right
			// Six rows for the same reason, with two views of 3 rows and three of 2.
			return new Table(6, 2, r(0, 0, 1, 3), r(0, 3, 1, 3), r(1, 0, 1, 2), r(1, 2, 1, 2), r(1, 4, 1, 2));
		case VIEW_5_T_8: // three on the left, two on the right
			return new Table(6, 2, r(1, 0, 1, 3), r(1, 3, 1, 3), r(0, 0, 1, 2), r(0, 2, 1, 2), r(0, 4, 1, 2));
		case VIEW_5_T_9: // five columns
			return grid(1, 5);
		case VIEW_6:
			return grid(2, 3);
		case VIEW_6_T_1: // three rows of two
			return grid(3, 2);
		case VIEW_6_T_2: // large view on the top left, five around
			return new Table(3, 3, r(0, 0, 2, 2), r(2, 0, 1, 1), r(2, 1, 1, 1), r(0, 2, 1, 1), r(1, 2, 1, 1), r(2, 2, 1, 1));
		case VIEW_6_T_3: // large view on the top right, five around
			return new Table(3, 3, r(1, 0, 2, 2), r(0, 0, 1, 1), r(0, 1, 1, 1), r(0, 2, 1, 1), r(1, 2, 1, 1), r(2, 2, 1, 1));
		case VIEW_6_T_4: // large view on the bottom left, five around
			return new Table(3, 3, r(0, 1, 2, 2), r(0, 0, 1, 1), r(1, 0, 1, 1), r(2, 0, 1, 1), r(2, 1, 1, 1), r(2, 2, 1, 1));
		case VIEW_6_T_5: // large view on the bottom right, five around
			return new Table(3, 3, r(1, 1, 2, 2), r(0, 0, 1, 1), r(1, 0, 1, 1), r(2, 0, 1, 1), r(0, 1, 1, 1), r(0, 2, 1, 1));
		case VIEW_7: // three on top, four below
			// Twelve columns fits both three views of 4 and four views of 3.
			return new Table(2, 12, r(0, 0, 4, 1), r(4, 0, 4, 1), r(8, 0, 4, 1), r(0, 1, 3, 1), r(3, 1, 3, 1), r(6, 1, 3, 1), r(9, 1, 3, 1));
		case VIEW_8:
			return grid(2, 4);
		case VIEW_9:
			return grid(3, 3);
		default:
			// A new constant of the enum needs a case here, or building its table throws.
			throw new UnsupportedOperationException("Unknown layout " + type);
		}
	}
}
