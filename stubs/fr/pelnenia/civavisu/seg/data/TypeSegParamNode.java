// Replacement for the outside library fr.pelnenia.civavisu (segmentation): TypeSegParamNode.
package fr.pelnenia.civavisu.seg.data;

public class TypeSegParamNode {
}
