// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state (shape and placement) shown by a 3D object.
package fr.pelnenia.v3d.base.states;

/**
 * The state shown by a 3D object: what it draws and where. States are immutable values.
 */
public interface IV3DState {
}
