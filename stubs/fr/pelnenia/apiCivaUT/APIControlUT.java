// Replacement for the outside library fr.pelnenia.apiCivaUT: APIControlUT.
package fr.pelnenia.apiCivaUT;

public class APIControlUT {
}
