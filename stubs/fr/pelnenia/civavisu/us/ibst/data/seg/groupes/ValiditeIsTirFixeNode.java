// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ValiditeIsTirFixeNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class ValiditeIsTirFixeNode {
}
