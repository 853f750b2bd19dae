// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the editors of the regions of interest of a view.
package fr.pelnenia.visudck.core.oper.roi.ui;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * Gives the views the editors of the regions of interest, from the handlers of a contributor.
 * P is the parameter of a view.
 */
public class RoiEditorManager<P> {

	private final Contributor contributor;

	public RoiEditorManager(Contributor contributor) {
		this.contributor = contributor;
	}

	public Contributor getContributor() {
		return contributor;
	}
}
