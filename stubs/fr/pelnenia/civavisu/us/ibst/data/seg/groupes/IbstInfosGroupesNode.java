// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstInfosGroupesNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class IbstInfosGroupesNode {
}
