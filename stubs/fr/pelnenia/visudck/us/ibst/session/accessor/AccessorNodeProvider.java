// Replacement for the outside library fr.pelnenia.visudck (2D visual components): gives the data accessor nodes of a view context.
package fr.pelnenia.visudck.us.ibst.session.accessor;

/**
 * Gives the data accessor nodes of a view context.
 */
public final class AccessorNodeProvider {
}
