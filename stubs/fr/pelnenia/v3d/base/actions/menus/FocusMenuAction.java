// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the menu entry that frames the camera on an object.
package fr.pelnenia.v3d.base.actions.menus;

import fr.pelnenia.xtools.contrib.menu.IMenuAction;

/**
 * The menu entry that frames the view's camera on the given bounds.
 */
public class FocusMenuAction implements IMenuAction {

	private final IMenuActionDestinationView view;
	private final double[] bounds;

	public FocusMenuAction(IMenuActionDestinationView view, double[] bounds) {
		this.view = view;
		this.bounds = bounds;
	}

	public String getName() {
		return "Focus";
	}

	/** Frames the view on the bounds; nothing when there is no view or no bounds. */
	public void actionPerformed() {
		if (view != null && bounds != null) {
			view.focusOn(bounds);
		}
	}
}
