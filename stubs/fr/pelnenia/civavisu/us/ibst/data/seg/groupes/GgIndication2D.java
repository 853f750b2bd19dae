// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): GgIndication2D.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class GgIndication2D {
}
