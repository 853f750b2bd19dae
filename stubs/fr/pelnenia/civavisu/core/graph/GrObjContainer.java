// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): GrObjContainer.
package fr.pelnenia.civavisu.core.graph;

public class GrObjContainer {
}
