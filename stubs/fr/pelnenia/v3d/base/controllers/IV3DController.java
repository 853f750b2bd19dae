// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the controller of a 3D object (its interactions).
package fr.pelnenia.v3d.base.controllers;

import fr.pelnenia.v3d.base.interaction.IInteractionManager;

/**
 * The controller of a 3D object: it gives the interactions the object accepts.
 */
public interface IV3DController {

	IInteractionManager getInteractionManager();
}
