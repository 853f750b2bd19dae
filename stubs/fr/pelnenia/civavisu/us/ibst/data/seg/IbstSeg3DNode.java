// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstSeg3DNode.
package fr.pelnenia.civavisu.us.ibst.data.seg;

public class IbstSeg3DNode {
}
