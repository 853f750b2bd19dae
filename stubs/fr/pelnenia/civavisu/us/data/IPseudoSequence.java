// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): IPseudoSequence.
package fr.pelnenia.civavisu.us.data;

public interface IPseudoSequence {
}
