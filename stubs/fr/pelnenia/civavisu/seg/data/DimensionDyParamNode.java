// Replacement for the outside library fr.pelnenia.civavisu (segmentation): DimensionDyParamNode.
package fr.pelnenia.civavisu.seg.data;

public class DimensionDyParamNode {
}
