// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the data an algorithm computes for a graphic object.
package fr.pelnenia.civavisu.core.graph;

/**
 * Data computed by an algorithm for a graphic object (an image, a curve).
 */
public interface IGraphicData {
}
