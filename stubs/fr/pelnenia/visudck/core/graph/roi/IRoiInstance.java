// Replacement for the outside library fr.pelnenia.visudck (2D visual components): a region of interest drawn on a view.
package fr.pelnenia.visudck.core.graph.roi;

/**
 * A region of interest drawn on a view.
 */
public interface IRoiInstance {
}
