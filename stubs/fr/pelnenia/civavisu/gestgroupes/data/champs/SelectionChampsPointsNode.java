// Replacement for the outside library fr.pelnenia.civavisu (indication groups): SelectionChampsPointsNode.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

public class SelectionChampsPointsNode {
}
