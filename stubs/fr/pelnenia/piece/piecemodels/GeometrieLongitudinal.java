// Replacement for the outside library fr.pelnenia.piece: GeometrieLongitudinal.
package fr.pelnenia.piece.piecemodels;

public class GeometrieLongitudinal {
}
