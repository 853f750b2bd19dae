// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the nodes giving the accessors of the graphic objects.
package fr.pelnenia.civavisu.core.graph;

import fr.pelnenia.xtools.dn.AInstanceNode;

/**
 * Controls the computation of the data of graphic objects.
 */
public final class GraphicController {

	private GraphicController() {
	}

	/** A node giving the accessor an algorithm reads from; built again when invalidated. */
	public abstract static class AAccessorNode extends AInstanceNode<IDataAccessor> {
	}
}
