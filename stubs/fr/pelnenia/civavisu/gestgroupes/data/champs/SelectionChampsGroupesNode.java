// Replacement for the outside library fr.pelnenia.civavisu (indication groups): SelectionChampsGroupesNode.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

public class SelectionChampsGroupesNode {
}
