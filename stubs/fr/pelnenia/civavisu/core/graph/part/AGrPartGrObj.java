// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): AGrPartGrObj.
package fr.pelnenia.civavisu.core.graph.part;

public abstract class AGrPartGrObj<T> {
}
