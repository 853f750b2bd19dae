// Replacement for the outside library fr.pelnenia.visudck (2D visual components): contributes the graphic objects of the region-of-interest contexts.
package fr.pelnenia.visudck.us.ibst.oper;

/**
 * Contributes the graphic objects of the region-of-interest contexts.
 */
public class RoiContextGraphContributor {
}
