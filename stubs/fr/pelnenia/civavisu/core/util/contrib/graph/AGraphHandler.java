// Replacement for the outside library fr.pelnenia.civavisu (contributions): the handler giving a graphic object to a view.
package fr.pelnenia.civavisu.core.util.contrib.graph;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Gives the graphic object of a contribution to a view, from the parameters of the view (of type
 * P); null for none.
 */
public abstract class AGraphHandler<P> {

	private final String property;

	public AGraphHandler() {
		this(GraphManager.defaultGraphProperty);
	}

	public AGraphHandler(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	public abstract GrObj getView(P param);
}
