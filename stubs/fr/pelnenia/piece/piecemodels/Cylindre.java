// Replacement for the outside library fr.pelnenia.piece: Cylindre.
package fr.pelnenia.piece.piecemodels;

public class Cylindre {
}
