// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): LigneCurseur.
package fr.pelnenia.civavisu.us.ibst.data;

public class LigneCurseur {
}
