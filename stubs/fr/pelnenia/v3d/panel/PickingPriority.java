// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the priority of a picked object.
package fr.pelnenia.v3d.panel;

/**
 * The priority of a picked object: among several objects under the mouse, the highest wins.
 */
public enum PickingPriority {
	LOW, MIDDLE, HIGH
}
