// Replacement for the outside library fr.pelnenia.civavisu (data nodes): DoubleRangeIntervalleNode.
package fr.pelnenia.civavisu.core.data.curseur;

public class DoubleRangeIntervalleNode {
}
