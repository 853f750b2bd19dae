// Replacement for the outside library fr.pelnenia.xtools (contributions): gathers the entries of several menu contributors.
package fr.pelnenia.xtools.contrib.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the entries of its child contributors.
 */
public class MenuManager<T> implements IMenuContributor<T> {

	private final List<IMenuContributor<T>> children = new ArrayList<>();

	public void addChild(IMenuContributor<T> child) {
		children.add(child);
	}

	/** The entries of all the children, in order (null when none). */
	@Override
	public IMenuAction[] getMenuActions(String key, T triggerEvent) {
		List<IMenuAction> all = new ArrayList<>();
		for (IMenuContributor<T> child : children) {
			IMenuAction[] a = child.getMenuActions(key, triggerEvent);
			if (a != null) {
				for (IMenuAction x : a) {
					all.add(x);
				}
			}
		}
		return all.isEmpty() ? null : all.toArray(new IMenuAction[0]);
	}
}
