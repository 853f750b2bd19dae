// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): IGraphicData.
package fr.pelnenia.civavisu.core.graph;

public interface IGraphicData {
}
