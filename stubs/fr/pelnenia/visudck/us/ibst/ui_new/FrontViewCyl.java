// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the front view of a cylindrical specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

/**
 * The front view of a cylindrical specimen.
 */
public class FrontViewCyl extends fr.pelnenia.visudck.us.ibst.ui.AScan2D {
}
