// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): something whose opacity can be changed.
package fr.pelnenia.v3d.base.services;

/**
 * Something whose opacity, in [0, 1], can be read and changed.
 */
public interface IOpacityModifiable {

	double getOpacity();

	void setOpacity(double opacity);
}
