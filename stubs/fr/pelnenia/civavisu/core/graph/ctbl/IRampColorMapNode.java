// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): a node holding a colour map.
package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

/**
 * A node holding a colour map.
 */
public interface IRampColorMapNode extends IInstanceNode<IRampColorMap> {

	void setValue(IRampColorMap rampColorMap);

	IRampColorMap getValue() throws UnavailableValueException;

	void releaseRessources();
}
