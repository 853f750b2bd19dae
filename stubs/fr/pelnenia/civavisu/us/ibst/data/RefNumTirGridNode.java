// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RefNumTirGridNode.
package fr.pelnenia.civavisu.us.ibst.data;

public class RefNumTirGridNode {
}
