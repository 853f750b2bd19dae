// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node giving the domain of the data shown by a view.
package fr.pelnenia.visudck.us.ibst.data;

/**
 * The node giving the domain of the data shown by a view.
 */
public class DomainDefInstanceNode {
}
