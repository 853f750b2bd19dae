// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the top view of a plane specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

/**
 * The top view of a plane specimen.
 */
public class TopView extends fr.pelnenia.visudck.us.ibst.ui.AScan2D {
}
