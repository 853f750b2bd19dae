// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ValeurChampsInd2DNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

public class ValeurChampsInd2DNode {
}
