// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RafalePSNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class RafalePSNode {
}
