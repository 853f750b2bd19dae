// Replacement for the outside library fr.pelnenia.piece: Plane.
package fr.pelnenia.piece.piecemodels;

public class Plane {
}
