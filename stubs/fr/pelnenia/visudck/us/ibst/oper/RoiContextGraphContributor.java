// Replacement for the outside library fr.pelnenia.visudck (2D visual components): contributes the graphic objects of the region-of-interest contexts.
package fr.pelnenia.visudck.us.ibst.oper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * Contributes the graphic objects of the region-of-interest contexts: the region contexts are contributors added to the contributor of the view context,
 * and that contributor is a child of this one, so that their graphic objects reach the graph this one is added to.
 */
public class RoiContextGraphContributor extends Contributor {

	private final Contributor contributor;
	private final List<Contributor> contexts = new ArrayList<Contributor>();

	public RoiContextGraphContributor(Contributor contributor) {
		this.contributor = contributor;
		addContributor(contributor);
	}

	public Contributor getContributor() {
		return contributor;
	}

	public void add(Contributor context) {
		if (!contexts.contains(context)) {
			contexts.add(context);
			contributor.addContributor(context);
		}
	}

	public void remove(Contributor context) {
		if (contexts.remove(context)) {
			contributor.removeContributor(context);
		}
	}

	public List<Contributor> getContexts() {
		return Collections.unmodifiableList(contexts);
	}
}
