// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the editors of the regions of interest of a view.
package fr.pelnenia.visudck.core.oper.roi.ui;

/**
 * The editors of the regions of interest of a view.
 */
public class RoiEditorManager<P> {
}
