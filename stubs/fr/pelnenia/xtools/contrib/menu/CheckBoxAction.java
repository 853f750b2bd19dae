// Replacement for the outside library fr.pelnenia.xtools (contributions): a menu entry with a check box running a Swing action.
package fr.pelnenia.xtools.contrib.menu;

import javax.swing.Action;

/**
 * A menu entry with a check box, running a Swing action.
 */
public class CheckBoxAction implements IMenuAction {

	private final Action action;
	private final boolean selected;

	public CheckBoxAction(Action action, boolean selected) {
		this.action = action;
		this.selected = selected;
	}
}
