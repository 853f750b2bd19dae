// Replacement for the outside library fr.pelnenia.apiCivaUT: Reglages.
package fr.pelnenia.apiCivaUT;

public class Reglages {
}
