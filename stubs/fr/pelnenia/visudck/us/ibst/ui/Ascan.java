// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the A-scan view.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * The A-scan view.
 */
public class Ascan extends AIndexedScan {
}
