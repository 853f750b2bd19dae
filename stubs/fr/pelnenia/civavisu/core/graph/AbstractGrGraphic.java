// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): AbstractGrGraphic.
package fr.pelnenia.civavisu.core.graph;

public abstract class AbstractGrGraphic {
}
