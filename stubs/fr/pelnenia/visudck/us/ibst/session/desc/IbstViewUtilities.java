// Replacement for the outside library fr.pelnenia.visudck (2D visual components): helpers for the view contexts.
package fr.pelnenia.visudck.us.ibst.session.desc;

/**
 * Helpers for the view contexts.
 */
public final class IbstViewUtilities {
}
