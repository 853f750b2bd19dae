// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the nodes of the A-scan and F-scan views.
package fr.pelnenia.visudck.us.ibst.ui.support;

/**
 * The nodes the A-scan and F-scan views of a view context read.
 */
public interface IAscanFscanNodesSupport {
}
