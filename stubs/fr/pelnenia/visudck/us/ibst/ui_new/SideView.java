// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the side view of a plane specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

/**
 * The side view of a plane specimen.
 */
public class SideView extends fr.pelnenia.visudck.us.ibst.ui.AScan2D {
}
