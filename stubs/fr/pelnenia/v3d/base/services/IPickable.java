// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): what the view gets from an object picked under the mouse.
package fr.pelnenia.v3d.base.services;

import fr.pelnenia.v3d.base.interaction.IInteractionManager;

/**
 * What the view gets from an object picked under the mouse: its menus, its interactions and its
 * highlight.
 */
public interface IPickable {

	IMenuActionProvider getMenuActionProvider();

	IInteractionManager getInteractionManager();

	IHighlightable getHighlightable();
}
