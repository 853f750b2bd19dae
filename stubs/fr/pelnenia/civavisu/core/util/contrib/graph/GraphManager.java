// Replacement for the outside library fr.pelnenia.civavisu (contributions): the graphic objects the contributors give to a view.
package fr.pelnenia.civavisu.core.util.contrib.graph;

import java.util.ArrayList;
import java.util.List;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * Gathers the graphic objects that the handlers of a tree of contributors give to a view, from
 * the parameters of the view (of type P).
 */
public class GraphManager<P> {

	/** The property of the graphic objects of the views. */
	public static final String defaultGraphProperty = "GraphManager.defaultGraph";

	private final Contributor contributor;

	public GraphManager(Contributor contributor) {
		this.contributor = contributor;
	}

	/** The graphic objects given to the view of parameters param. */
	@SuppressWarnings("unchecked")
	public List<GrObj> getViews(P param) {
		List<GrObj> result = new ArrayList<>();
		for (AGraphHandler<?> h : contributor.getHandlers(defaultGraphProperty)) {
			GrObj obj = ((AGraphHandler<P>) h).getView(param);
			if (obj != null) {
				result.add(obj);
			}
		}
		return result;
	}
}
