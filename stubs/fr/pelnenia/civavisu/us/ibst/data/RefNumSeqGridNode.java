// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RefNumSeqGridNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class RefNumSeqGridNode {
}
