// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the top view of a cylindrical specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

/**
 * The top view of a cylindrical specimen.
 */
public class TopViewCyl extends fr.pelnenia.visudck.us.ibst.ui.AScan2D {
}
