// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): TirSignalNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class TirSignalNode {
}
