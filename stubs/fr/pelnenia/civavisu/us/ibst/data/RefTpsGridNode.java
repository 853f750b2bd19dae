// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RefTpsGridNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class RefTpsGridNode {
}
