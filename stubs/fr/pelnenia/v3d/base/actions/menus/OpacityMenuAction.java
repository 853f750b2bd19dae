// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the menu entry that changes an opacity.
package fr.pelnenia.v3d.base.actions.menus;

import fr.pelnenia.v3d.base.services.IOpacityModifiable;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

/**
 * The menu entry, with its label, that reads and changes an opacity.
 */
public class OpacityMenuAction implements IMenuAction {

	private final String name;
	private final IOpacityModifiable target;

	public OpacityMenuAction(String name, IOpacityModifiable target) {
		this.name = name;
		this.target = target;
	}

	public String getName() {
		return name;
	}

	public double getOpacity() {
		return target.getOpacity();
	}

	public void setOpacity(double opacity) {
		target.setOpacity(opacity);
	}
}
