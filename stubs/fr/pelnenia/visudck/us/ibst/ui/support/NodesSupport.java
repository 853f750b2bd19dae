// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the nodes (units, quantities) a view reads.
package fr.pelnenia.visudck.us.ibst.ui.support;

/**
 * The nodes (units, quantities) a view reads.
 */
public class NodesSupport implements INodesSupport {
}
