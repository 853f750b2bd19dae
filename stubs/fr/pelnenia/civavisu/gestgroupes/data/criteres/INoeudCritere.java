// Replacement for the outside library fr.pelnenia.civavisu (indication groups): INoeudCritere.
package fr.pelnenia.civavisu.gestgroupes.data.criteres;

public interface INoeudCritere {
}
