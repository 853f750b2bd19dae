// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): TirCurseur.
package fr.pelnenia.civavisu.us.ibst.data;

public class TirCurseur {
}
