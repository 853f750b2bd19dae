// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the region-of-interest contexts of a view context.
package fr.pelnenia.visudck.us.ibst.oper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * The region-of-interest contexts of a view context: the region contexts are contributors added to the contributor of the view context.
 */
public class RoiContextManager {

	private final Contributor contributor;
	private final List<Contributor> contexts = new ArrayList<Contributor>();

	public RoiContextManager(Contributor contributor) {
		this.contributor = contributor;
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
