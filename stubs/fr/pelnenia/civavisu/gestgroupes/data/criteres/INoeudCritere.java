// Replacement for the outside library fr.pelnenia.civavisu (indication groups): a node of the tree of criteria sorting the groups.
package fr.pelnenia.civavisu.gestgroupes.data.criteres;

/**
 * A node of the tree of criteria that sorts the groups of indications.
 */
public interface INoeudCritere {
}
