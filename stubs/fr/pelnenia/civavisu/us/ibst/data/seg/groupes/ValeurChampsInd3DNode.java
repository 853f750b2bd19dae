// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ValeurChampsInd3DNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class ValeurChampsInd3DNode {
}
