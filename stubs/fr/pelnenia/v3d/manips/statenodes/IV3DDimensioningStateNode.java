// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state node of a dimensioning manipulator in the 3D scene.
package fr.pelnenia.v3d.manips.statenodes;

/**
 * The state node of a dimensioning manipulator in the 3D scene.
 */
public interface IV3DDimensioningStateNode {
}
