package fr.pelnenia.impact.core.node;

/**
 * Comparaison de deux valeurs selon un critère propre (par exemple une partie de leur
 * configuration seulement).
 *
 * @param <T> le type des valeurs.
 */
public interface IValueComparator<T> {

	/**
	 * Equivalence may look at only part of the values, so it need not agree with equals.
	 */
	boolean areEquivalent(T first, T second);
}
