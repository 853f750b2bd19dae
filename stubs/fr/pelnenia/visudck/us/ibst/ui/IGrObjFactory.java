// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the graphic objects of a view.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * Builds the graphic objects of a view.
 */
public interface IGrObjFactory {
}
