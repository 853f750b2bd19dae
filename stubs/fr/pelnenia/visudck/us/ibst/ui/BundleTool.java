// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the texts of the views.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * The texts of the views.
 */
public final class BundleTool {
}
