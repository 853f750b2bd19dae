// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the graphic object that paints a scan image.
package fr.pelnenia.visudck.us.ibst.graph;

/**
 * The graphic object that paints a scan image.
 */
public class ScanGrObj {
}
