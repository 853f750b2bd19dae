// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstInfosNappeSet3DNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class IbstInfosNappeSet3DNode {
}
