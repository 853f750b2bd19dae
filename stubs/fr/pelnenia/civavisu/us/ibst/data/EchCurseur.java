// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): EchCurseur.
package fr.pelnenia.civavisu.us.ibst.data;

public class EchCurseur {
}
