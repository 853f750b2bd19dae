// Replacement for the outside library fr.pelnenia.apiCivaUT: APIPieceView.
package fr.pelnenia.apiCivaUT;

public class APIPieceView {
}
