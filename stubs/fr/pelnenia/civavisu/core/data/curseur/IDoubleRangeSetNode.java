// Replacement for the outside library fr.pelnenia.civavisu (data nodes): IDoubleRangeSetNode.
package fr.pelnenia.civavisu.core.data.curseur;

public interface IDoubleRangeSetNode {
}
