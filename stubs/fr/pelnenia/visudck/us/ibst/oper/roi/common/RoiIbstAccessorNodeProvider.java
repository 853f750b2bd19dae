// Replacement for the outside library fr.pelnenia.visudck (2D visual components): gives the data accessor node of a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi.common;

/**
 * Gives the data accessor node of a region of interest.
 */
public final class RoiIbstAccessorNodeProvider {
}
