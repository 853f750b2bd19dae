// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): TirSeqPSSerieNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class TirSeqPSSerieNode {
}
