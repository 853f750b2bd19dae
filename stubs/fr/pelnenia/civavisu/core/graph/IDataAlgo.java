// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): IDataAlgo.
package fr.pelnenia.civavisu.core.graph;

public interface IDataAlgo {
}
