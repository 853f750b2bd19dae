// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the two standard cursors of a view.
package fr.pelnenia.visudck.us.ibst.ui.factories;

import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;

/**
 * Builds the two standard cursors (horizontal and vertical) of a view.
 */
public interface IBiStandardCursorFactory {

	/** cursorsID[0] is the quantity of the horizontal cursor, cursorsID[1] of the vertical one. */
	ABiStandardCursor buildCursors(int[] cursorsID);
}
