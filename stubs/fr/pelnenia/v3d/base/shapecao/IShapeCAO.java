// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a CAD shape (a specimen profile and its extrusion).
package fr.pelnenia.v3d.base.shapecao;

/**
 * A CAD shape, such as a specimen profile extruded along a line or around an axis.
 */
public interface IShapeCAO {
}
