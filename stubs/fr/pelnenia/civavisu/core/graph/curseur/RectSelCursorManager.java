// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the graphic objects selecting rectangles in the views.
package fr.pelnenia.civavisu.core.graph.curseur;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Manages the graphic objects that select rectangles in the views.
 */
public final class RectSelCursorManager {

	private RectSelCursorManager() {
	}

	/** Builds the graphic object selecting the rectangle of rectNode. */
	public interface IRectSelCursorFactory {

		GrObj buildRectSelCursorGrObj(IValueNode<RectangularArea> rectNode, RectSelCursor.NewSelListener newSelListener);
	}
}
