// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): GraphManager.
package fr.pelnenia.civavisu.core.util.contrib.graph;

public class GraphManager<T> {
}
