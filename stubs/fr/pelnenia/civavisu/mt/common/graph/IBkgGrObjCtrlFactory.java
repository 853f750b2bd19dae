// Replacement for the outside library fr.pelnenia.civavisu (background drawing): IBkgGrObjCtrlFactory.
package fr.pelnenia.civavisu.mt.common.graph;

public interface IBkgGrObjCtrlFactory<T> {
}
