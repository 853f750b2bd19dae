// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ArbreCriteresFactory.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

public class ArbreCriteresFactory {
}
