// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the selection of the regions of interest of all views.
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

/**
 * The selection of the regions of interest of all views.
 */
public final class GlobalRoiNodeManager {
}
