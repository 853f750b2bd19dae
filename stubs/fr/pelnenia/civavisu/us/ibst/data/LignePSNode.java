// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): LignePSNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class LignePSNode {
}
