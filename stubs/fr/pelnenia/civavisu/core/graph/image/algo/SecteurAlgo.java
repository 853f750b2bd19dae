// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): SecteurAlgo.
package fr.pelnenia.civavisu.core.graph.image.algo;

public class SecteurAlgo {
}
