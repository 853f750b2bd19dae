// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): what an algorithm reads its input from.
package fr.pelnenia.civavisu.core.graph;

/**
 * What an algorithm reads its input from; each algorithm says what it needs by a sub-interface.
 */
public interface IDataAccessor {
}
