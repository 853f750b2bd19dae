// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the base of the nodes holding the gates of a source.
package fr.pelnenia.civavisu.src.ibst.gates;

import fr.pelnenia.xtools.dn.ADataNode;

/**
 * Base of a node holding the definitions of the gates of a source.
 */
public abstract class AIbstGatesDefinitionNode extends ADataNode {
}
