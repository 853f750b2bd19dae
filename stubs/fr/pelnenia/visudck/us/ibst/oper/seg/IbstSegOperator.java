// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the segmentation operator of a view.
package fr.pelnenia.visudck.us.ibst.oper.seg;

/**
 * The segmentation operator of a view.
 */
public class IbstSegOperator {
}
