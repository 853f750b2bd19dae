// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the 2D true scan views.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * Base of the 2D true scan views.
 */
public abstract class AScan2D extends AVraiScanBase {
}
