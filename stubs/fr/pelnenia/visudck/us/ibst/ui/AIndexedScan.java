// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the scan views indexed by the cursors.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * Base of the scan views indexed by the cursors.
 */
public abstract class AIndexedScan extends ABasicScan {
}
