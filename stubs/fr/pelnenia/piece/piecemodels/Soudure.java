// Replacement for the outside library fr.pelnenia.piece: Soudure.
package fr.pelnenia.piece.piecemodels;

public class Soudure {
}
