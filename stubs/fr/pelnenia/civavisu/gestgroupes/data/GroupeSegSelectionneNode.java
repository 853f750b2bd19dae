// Replacement for the outside library fr.pelnenia.civavisu (indication groups): GroupeSegSelectionneNode.
package fr.pelnenia.civavisu.gestgroupes.data;

public class GroupeSegSelectionneNode {
}
