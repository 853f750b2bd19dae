// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): GgIndication1D.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class GgIndication1D {
}
