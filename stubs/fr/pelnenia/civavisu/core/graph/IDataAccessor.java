// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): IDataAccessor.
package fr.pelnenia.civavisu.core.graph;

public interface IDataAccessor {
}
