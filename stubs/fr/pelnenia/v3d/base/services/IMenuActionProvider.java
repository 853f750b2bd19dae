// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): an object that offers pop-up menu entries.
package fr.pelnenia.v3d.base.services;

import fr.pelnenia.v3d.base.actions.menus.IMenuActionDestinationView;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;

/**
 * An object that offers pop-up menu entries, grouped by menu key.
 */
public interface IMenuActionProvider {

	String[] getMenuKeys();

	IMenuAction[] getMenuActions(String key, IMenuActionDestinationView view);
}
