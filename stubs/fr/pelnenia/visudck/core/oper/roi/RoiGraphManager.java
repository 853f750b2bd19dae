// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the graphic objects of the regions of interest of a view.
package fr.pelnenia.visudck.core.oper.roi;

/**
 * The graphic objects of the regions of interest of a view.
 */
public class RoiGraphManager<P, C> {
}
