// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node holding the true-scan options of a view.
package fr.pelnenia.visudck.us.ibst.data;

/**
 * The node holding the true-scan options of a view.
 */
public class TrueScanOptionNode implements ITrueScanOptionNode {
}
