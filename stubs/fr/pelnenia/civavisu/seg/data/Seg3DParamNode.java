// Replacement for the outside library fr.pelnenia.civavisu (segmentation): Seg3DParamNode.
package fr.pelnenia.civavisu.seg.data;

public class Seg3DParamNode {
}
