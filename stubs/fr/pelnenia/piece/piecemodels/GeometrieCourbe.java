// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

/**
 * GeometrieCourbe: data holder.
 */
public class GeometrieCourbe {



}
