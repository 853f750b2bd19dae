// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): PolyLineAlgo.
package fr.pelnenia.civavisu.core.graph.curve.algo;

public interface PolyLineAlgo {
}
