package fr.pelnenia.impact.core;

/**
 * Élément d'interface qui peut être affiché ou masqué, activé ou désactivé.
 */
public interface IActivationUiService {

	/**
	 * Visibility and enabled state are independent, each read and set separately.
	 */
	boolean isVisible();

	void setVisible(boolean visible);

	boolean isEnabled();

	void setEnabled(boolean enabled);
}
