package fr.pelnenia.impact.core;

import java.awt.event.ActionListener;

/**
 * Élément d'interface qui déclenche des actions.
 */
public interface IActionUiService {

	/**
	 * Listeners can only be added through this interface, never removed.
	 */
	void addActionListener(ActionListener listener);
}
