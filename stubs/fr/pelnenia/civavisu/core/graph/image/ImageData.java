// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): ImageData.
package fr.pelnenia.civavisu.core.graph.image;

public class ImageData {
}
