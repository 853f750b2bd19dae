// Replacement for the outside library fr.pelnenia.civavisu (scales): LinearSectionsScaleAlgo.
package fr.pelnenia.civavisu.us.graph.scale.algo;

public class LinearSectionsScaleAlgo {
}
