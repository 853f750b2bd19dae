// Replacement for the outside library fr.pelnenia.civavisu (indication groups): TriChampsParamAsyncNode.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

public class TriChampsParamAsyncNode {
}
