// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the region-of-interest contexts of a view context.
package fr.pelnenia.visudck.us.ibst.oper;

/**
 * The region-of-interest contexts of a view context.
 */
public class RoiContextManager {
}
