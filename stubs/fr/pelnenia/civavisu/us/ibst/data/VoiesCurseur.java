// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): VoiesCurseur.
package fr.pelnenia.civavisu.us.ibst.data;

public class VoiesCurseur {
}
