// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RefBalayageGridNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class RefBalayageGridNode {
}
