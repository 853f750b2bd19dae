// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the scan views.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * Base of the scan views.
 */
public abstract class ABasicScan extends fr.pelnenia.visudck.core.ui.AViewControl {
}
