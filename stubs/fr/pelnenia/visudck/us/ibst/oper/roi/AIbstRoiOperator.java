// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the operators that measure in a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi;

/**
 * Base of the operators that measure in a region of interest.
 */
public abstract class AIbstRoiOperator {
}
