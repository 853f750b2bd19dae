// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ListeDimensionDyParamNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class ListeDimensionDyParamNode {
}
