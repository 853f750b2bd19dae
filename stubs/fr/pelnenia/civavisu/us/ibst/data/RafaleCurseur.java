// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RafaleCurseur.
package fr.pelnenia.civavisu.us.ibst.data;

public class RafaleCurseur {
}
