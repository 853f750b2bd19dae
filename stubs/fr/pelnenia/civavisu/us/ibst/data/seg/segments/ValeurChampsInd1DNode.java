// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ValeurChampsInd1DNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

public class ValeurChampsInd1DNode {
}
