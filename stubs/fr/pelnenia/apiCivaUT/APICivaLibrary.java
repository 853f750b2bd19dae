// Replacement for the outside library fr.pelnenia.apiCivaUT: APICivaLibrary.
package fr.pelnenia.apiCivaUT;

public class APICivaLibrary {
}
