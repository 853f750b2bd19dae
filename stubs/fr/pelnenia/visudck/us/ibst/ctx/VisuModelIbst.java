// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the saved settings of a view context.
package fr.pelnenia.visudck.us.ibst.ctx;

/**
 * The saved settings of a view context.
 */
public class VisuModelIbst {
}
