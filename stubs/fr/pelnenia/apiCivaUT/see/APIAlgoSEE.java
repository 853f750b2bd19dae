// Replacement for the outside library fr.pelnenia.apiCivaUT: APIAlgoSEE.
package fr.pelnenia.apiCivaUT.see;

public class APIAlgoSEE {
}
