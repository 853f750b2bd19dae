// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the mouse interactions an object accepts.
package fr.pelnenia.v3d.base.interaction;

/**
 * The mouse interactions an object accepts in the 3D view.
 */
public interface IInteractionManager {
}
