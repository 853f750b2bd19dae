// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the graphic scales (axes) of a view.
package fr.pelnenia.visudck.core.graph.scale;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Base of the graphic scales (graduated axes) drawn along a view.
 */
public abstract class ABasicScaleGrObj extends GrObj {

	public ABasicScaleGrObj() {
		super();
	}

	/** Shows or hides the unit next to the graduations. */
	public abstract void setUnitVisible(boolean unitVisible);
}
