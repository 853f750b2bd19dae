// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): GraphicController.
package fr.pelnenia.civavisu.core.graph;

public class GraphicController {
}
