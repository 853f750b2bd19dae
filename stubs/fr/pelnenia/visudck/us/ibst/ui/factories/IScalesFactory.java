// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the scales (axes) of a view.
package fr.pelnenia.visudck.us.ibst.ui.factories;

/**
 * Builds the scales (axes) of a view.
 */
public interface IScalesFactory {
}
