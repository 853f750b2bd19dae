// Replacement for the outside library fr.pelnenia.xtools (contributions): a sub-menu made of other entries.
package fr.pelnenia.xtools.contrib.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A sub-menu, with a name and an icon, made of other entries.
 */
public class CompositeMenuAction implements IMenuAction {

	private final String name;
	private final Icon icon;
	private final List<IMenuAction> actions = new ArrayList<>();

	public CompositeMenuAction(String name, Icon icon) {
		this.name = name;
		this.icon = icon;
	}

	public void addMenuAction(IMenuAction action) {
		actions.add(action);
	}
}
