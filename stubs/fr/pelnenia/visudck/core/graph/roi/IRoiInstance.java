// Replacement for the outside library fr.pelnenia.visudck (2D visual components): a region of interest drawn on a view.
package fr.pelnenia.visudck.core.graph.roi;

import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * A region of interest drawn on a view, in the user coordinates of the view.
 */
public interface IRoiInstance {

	/** The smallest rectangle holding the region. */
	RectangularArea getBoundingBox();
}
