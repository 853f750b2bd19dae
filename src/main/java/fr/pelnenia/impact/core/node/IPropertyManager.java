package fr.pelnenia.impact.core.node;

/**
 * Lecture et écriture de la valeur brute d'un noeud.
 *
 * @param <T> le type de la valeur.
 */
public interface IPropertyManager<T> {

	/**
	 * NumberAdapterNode reads this value from its source node, not from a field of its own.
	 */
	T getPropertyValue();

	void setPropertyValue(T value);
}
