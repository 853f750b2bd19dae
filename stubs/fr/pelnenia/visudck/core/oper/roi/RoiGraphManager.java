// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the graphic objects of the regions of interest of a view.
package fr.pelnenia.visudck.core.oper.roi;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * Gives the views the graphic objects of the regions of interest, from the handlers of a
 * contributor. P is the parameter of a view, C the context of a region.
 */
public class RoiGraphManager<P, C> {

	private final Contributor contributor;

	public RoiGraphManager(Contributor contributor) {
		this.contributor = contributor;
	}

	public Contributor getContributor() {
		return contributor;
	}
}
