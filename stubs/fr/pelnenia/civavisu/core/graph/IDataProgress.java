// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): IDataProgress.
package fr.pelnenia.civavisu.core.graph;

public interface IDataProgress {
}
