// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

/**
 * GeometrieLongitudinal: data holder.
 */
public class GeometrieLongitudinal {



}
