// Replacement for the outside library fr.pelnenia.civavisu (background drawing): IBkgGrObjCtrl.
package fr.pelnenia.civavisu.mt.common.graph;

public interface IBkgGrObjCtrl<T> {
}
