// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): an object drawn as surfaces or as wires.
package fr.pelnenia.v3d.base.services;

/**
 * An object whose representation (surface or wire) can be chosen.
 */
public interface IRepresentationModifiable {

	enum Representation {
		SURFACE, WIRE
	}

	void setRepresentation(Representation representation);

	Representation getRepresentation();
}
