// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RefIncrementGridNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class RefIncrementGridNode {
}
