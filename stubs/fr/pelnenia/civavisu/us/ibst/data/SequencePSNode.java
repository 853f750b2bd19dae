// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): SequencePSNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class SequencePSNode {
}
