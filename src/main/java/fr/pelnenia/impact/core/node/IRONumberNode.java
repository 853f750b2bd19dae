package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Noeud numérique en lecture seule.
 *
 * @param <T> Le type numérique.
 */
public interface IRONumberNode<T extends Number> extends IRONode<T> {

	/**
	 * @return le validateur des valeurs de ce noeud (bornes, résolution, format).
	 */
	INumberValidator<T> getDefaultValidator();
}
