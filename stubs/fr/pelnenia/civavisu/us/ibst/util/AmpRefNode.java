// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): AmpRefNode.
package fr.pelnenia.civavisu.us.ibst.util;

public class AmpRefNode {
}
