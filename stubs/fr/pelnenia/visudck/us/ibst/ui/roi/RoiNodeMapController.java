// Replacement for the outside library fr.pelnenia.visudck (2D visual components): controls the regions of interest of a view.
package fr.pelnenia.visudck.us.ibst.ui.roi;

/**
 * Controls the regions of interest of a view.
 */
public class RoiNodeMapController {
}
