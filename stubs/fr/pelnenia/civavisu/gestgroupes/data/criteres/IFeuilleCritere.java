// Replacement for the outside library fr.pelnenia.civavisu (indication groups): IFeuilleCritere.
package fr.pelnenia.civavisu.gestgroupes.data.criteres;

public interface IFeuilleCritere {
}
