// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): SequenceCurseur.
package fr.pelnenia.civavisu.us.ibst.data;

public class SequenceCurseur {
}
