// Replacement for the outside library fr.pelnenia.piece: Piece.
package fr.pelnenia.piece.piecemodels;

public class Piece {
}
