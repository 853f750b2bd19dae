// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ListeCriteresFactory2D.
package fr.pelnenia.civavisu.us.ibst.data.seg.filtre2D;

public class ListeCriteresFactory2D {
}
