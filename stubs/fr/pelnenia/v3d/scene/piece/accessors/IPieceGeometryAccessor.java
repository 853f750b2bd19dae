// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): gives access to the geometry of the specimen of a model.
package fr.pelnenia.v3d.scene.piece.accessors;

/**
 * Gives access to the geometry of the specimen of a model.
 */
public interface IPieceGeometryAccessor {
}
