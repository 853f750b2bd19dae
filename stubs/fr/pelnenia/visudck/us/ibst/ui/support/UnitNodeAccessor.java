// Replacement for the outside library fr.pelnenia.visudck (2D visual components): gives the unit node of an axis.
package fr.pelnenia.visudck.us.ibst.ui.support;

/**
 * Gives the unit node of an axis.
 */
public final class UnitNodeAccessor {
}
