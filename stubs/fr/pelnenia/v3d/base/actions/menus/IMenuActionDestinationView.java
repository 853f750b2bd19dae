// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the view a menu action of a 3D object acts on.
package fr.pelnenia.v3d.base.actions.menus;

/**
 * The view a menu action of a 3D object acts on.
 */
public interface IMenuActionDestinationView {

	/** Frames the camera on the given bounds {xmin, xmax, ymin, ymax, zmin, zmax}. */
	void focusOn(double[] bounds);
}
