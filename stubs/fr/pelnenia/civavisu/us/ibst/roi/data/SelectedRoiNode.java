// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): SelectedRoiNode.
package fr.pelnenia.civavisu.us.ibst.roi.data;

public class SelectedRoiNode {
}
