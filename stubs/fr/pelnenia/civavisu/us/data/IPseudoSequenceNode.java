// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): a node holding the positions along one dimension of a source.
package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * A node holding the positions along one dimension of the grid of a source.
 */
public interface IPseudoSequenceNode extends IInstanceNode<IPseudoSequence> {
}
