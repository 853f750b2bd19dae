// Replacement for the outside library fr.pelnenia.civavisu (segmentation): ISeg3DNode.
package fr.pelnenia.civavisu.seg.data;

public interface ISeg3DNode {
}
