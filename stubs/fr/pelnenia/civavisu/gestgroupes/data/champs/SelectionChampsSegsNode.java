// Replacement for the outside library fr.pelnenia.civavisu (indication groups): SelectionChampsSegsNode.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

public class SelectionChampsSegsNode {
}
