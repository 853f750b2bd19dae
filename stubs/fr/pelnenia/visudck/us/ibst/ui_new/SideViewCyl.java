// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the side view of a cylindrical specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

/**
 * The side view of a cylindrical specimen.
 */
public class SideViewCyl extends fr.pelnenia.visudck.us.ibst.ui.AScan2D {
}
