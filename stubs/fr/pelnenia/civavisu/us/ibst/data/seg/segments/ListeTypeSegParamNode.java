// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ListeTypeSegParamNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

public class ListeTypeSegParamNode {
}
