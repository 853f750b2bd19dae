// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the true scan views (placed in the specimen).
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * Base of the true scan views (placed in the specimen).
 */
public abstract class AVraiScanBase extends ABasicScan {
}
