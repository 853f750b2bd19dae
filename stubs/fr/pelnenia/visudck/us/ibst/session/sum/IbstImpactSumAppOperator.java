// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the operator that shows the sum view of an acquisition.
package fr.pelnenia.visudck.us.ibst.session.sum;

/**
 * The operator that shows the sum view of an acquisition.
 */
public class IbstImpactSumAppOperator {
}
