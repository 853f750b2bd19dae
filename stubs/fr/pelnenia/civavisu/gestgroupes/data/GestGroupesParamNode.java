// Replacement for the outside library fr.pelnenia.civavisu (indication groups): GestGroupesParamNode.
package fr.pelnenia.civavisu.gestgroupes.data;

public class GestGroupesParamNode {
}
