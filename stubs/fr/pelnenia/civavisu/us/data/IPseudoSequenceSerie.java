// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): IPseudoSequenceSerie.
package fr.pelnenia.civavisu.us.data;

public interface IPseudoSequenceSerie {
}
