// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the front view of a plane specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

/**
 * The front view of a plane specimen.
 */
public class FrontView extends fr.pelnenia.visudck.us.ibst.ui.AScan2D {
}
