// Replacement for the outside library fr.pelnenia.civavisu (background drawing): IBkgGrPart.
package fr.pelnenia.civavisu.mt.common.graph;

public interface IBkgGrPart<T> {
}
