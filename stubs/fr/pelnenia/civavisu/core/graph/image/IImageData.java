// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): IImageData.
package fr.pelnenia.civavisu.core.graph.image;

public interface IImageData {
}
