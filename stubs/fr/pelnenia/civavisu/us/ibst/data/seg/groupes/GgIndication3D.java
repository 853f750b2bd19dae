// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): GgIndication3D.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class GgIndication3D {
}
