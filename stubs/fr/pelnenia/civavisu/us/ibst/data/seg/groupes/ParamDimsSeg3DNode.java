// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ParamDimsSeg3DNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class ParamDimsSeg3DNode {
}
