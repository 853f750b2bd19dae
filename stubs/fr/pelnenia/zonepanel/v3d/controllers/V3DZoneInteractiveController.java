// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the controller of a zone the user may select.
package fr.pelnenia.zonepanel.v3d.controllers;

import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.v3d.base.interaction.IInteractionManager;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZoneState;

/**
 * The controller of a zone the user may select: picking the zone selects it (its properties'
 * selected flag).
 */
public class V3DZoneInteractiveController implements IV3DController {

	private final IV3DStateNode<V3DZoneState> stateNode;
	private final V3DBasicManipProperties properties;

	private final IInteractionManager interactionManager = new IInteractionManager() {
	};

	public V3DZoneInteractiveController(IV3DStateNode<V3DZoneState> stateNode, V3DBasicManipProperties properties) {
		this.stateNode = stateNode;
		this.properties = properties;
	}

	@Override
	public IInteractionManager getInteractionManager() {
		return interactionManager;
	}

	public IV3DStateNode<V3DZoneState> getStateNode() {
		return stateNode;
	}

	/** Selects or unselects the zone. */
	public void select(boolean selected) {
		properties.setSelected(selected);
	}
}
