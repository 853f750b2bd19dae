// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): TirPSNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class TirPSNode {
}
