// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the graphic scales (axes) of a view.
package fr.pelnenia.visudck.core.graph.scale;

/**
 * Base of the graphic scales (axes) of a view.
 */
public abstract class ABasicScaleGrObj {
}
