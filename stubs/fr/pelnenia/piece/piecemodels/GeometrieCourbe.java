// Replacement for the outside library fr.pelnenia.piece: GeometrieCourbe.
package fr.pelnenia.piece.piecemodels;

public class GeometrieCourbe {
}
