package fr.pelnenia.impact.core;

import fr.m2m.resources.ILocalizedString;

/**
 * Élément d'interface dont le texte est une chaîne localisée.
 */
public interface ILocalizedStringUiService {

	/**
	 * Setter only: the text cannot be read back through this interface.
	 */
	void setLocalizedString(ILocalizedString localizedString);
}
