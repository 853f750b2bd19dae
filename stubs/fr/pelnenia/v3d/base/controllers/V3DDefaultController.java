// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the controller of an object that accepts no interaction.
package fr.pelnenia.v3d.base.controllers;

import fr.pelnenia.v3d.base.interaction.IInteractionManager;

/**
 * The controller of an object that accepts no interaction.
 */
public class V3DDefaultController implements IV3DController {

	private final IInteractionManager interactionManager = new IInteractionManager() {
	};

	@Override
	public IInteractionManager getInteractionManager() {
		return interactionManager;
	}
}
