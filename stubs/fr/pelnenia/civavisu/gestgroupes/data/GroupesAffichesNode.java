// Replacement for the outside library fr.pelnenia.civavisu (indication groups): GroupesAffichesNode.
package fr.pelnenia.civavisu.gestgroupes.data;

public class GroupesAffichesNode {
}
