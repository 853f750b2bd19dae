// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): an object that can be highlighted.
package fr.pelnenia.v3d.base.services;

/**
 * An object that can be highlighted, for instance under the mouse.
 */
public interface IHighlightable {

	void setHighlighted(boolean highlighted);

	boolean isHighlighted();
}
