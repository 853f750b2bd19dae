// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state node of a positioning manipulator in the 3D scene.
package fr.pelnenia.v3d.scene.positioning.statenodes;

/**
 * The state node of a positioning manipulator in the 3D scene.
 */
public interface IV3DPositioningStateNode {
}
