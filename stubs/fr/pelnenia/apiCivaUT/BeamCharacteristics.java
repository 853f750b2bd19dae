// Replacement for the outside library fr.pelnenia.apiCivaUT: BeamCharacteristics.
package fr.pelnenia.apiCivaUT;

public class BeamCharacteristics {
}
