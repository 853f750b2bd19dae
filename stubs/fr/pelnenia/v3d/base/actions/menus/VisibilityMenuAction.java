// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the menu entry that shows or hides an object.
package fr.pelnenia.v3d.base.actions.menus;

import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

/**
 * The menu entry that shows or hides a 3D object.
 */
public class VisibilityMenuAction implements IMenuAction {

	private final IV3DObjectVTK<?, ?> target;

	public VisibilityMenuAction(IV3DObjectVTK<?, ?> target) {
		this.target = target;
	}

	public boolean isSelected() {
		return target.isVisible();
	}

	/** Shows the object when hidden, hides it when shown. */
	public void actionPerformed() {
		target.setVisible(!target.isVisible());
	}
}
