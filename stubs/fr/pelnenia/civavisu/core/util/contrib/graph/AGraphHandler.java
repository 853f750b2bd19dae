// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): AGraphHandler.
package fr.pelnenia.civavisu.core.util.contrib.graph;

public abstract class AGraphHandler<T> {
}
