// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the two standard cursors of a view.
package fr.pelnenia.visudck.us.ibst.ui.factories;

/**
 * Builds the two standard cursors of a view.
 */
public interface IBiStandardCursorFactory {
}
