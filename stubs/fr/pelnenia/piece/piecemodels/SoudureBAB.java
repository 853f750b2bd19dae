// Replacement for the outside library fr.pelnenia.piece: SoudureBAB.
package fr.pelnenia.piece.piecemodels;

public class SoudureBAB {
}
