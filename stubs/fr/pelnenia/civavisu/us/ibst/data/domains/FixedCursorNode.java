// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): FixedCursorNode.
package fr.pelnenia.civavisu.us.ibst.data.domains;

public class FixedCursorNode {
}
