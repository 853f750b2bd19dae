// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): VoieSignalNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class VoieSignalNode {
}
