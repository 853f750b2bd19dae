// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): GrObj.
package fr.pelnenia.civavisu.core.graph;

public class GrObj {
}
