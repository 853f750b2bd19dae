// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): selection of a rectangle in a view.
package fr.pelnenia.civavisu.core.graph.curseur;

/**
 * Selection of a rectangle in a view.
 */
public final class RectSelCursor {

	private RectSelCursor() {
	}

	/** Told of a new selected rectangle. */
	public interface NewSelListener {

		/** coords: the corners of the rectangle in draw coordinates, {x1, y1, x2, y2}. */
		void notifyNewSel(double[] coords);
	}
}
