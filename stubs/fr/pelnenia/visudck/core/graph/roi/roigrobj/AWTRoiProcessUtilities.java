// Replacement for the outside library fr.pelnenia.visudck (2D visual components): geometry helpers for regions of interest.
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

/**
 * Geometry helpers for regions of interest.
 */
public final class AWTRoiProcessUtilities {
}
