// Replacement for the outside library fr.pelnenia.visudck (2D visual components): draws the maximum found in a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi.max.visitors;

/**
 * Draws the maximum found in a region of interest.
 */
public class MaxGrObjVisitor {
}
