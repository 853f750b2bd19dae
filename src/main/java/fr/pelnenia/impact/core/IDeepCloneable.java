package fr.pelnenia.impact.core;

/**
 * Objet qui sait produire une copie profonde de lui-même.
 *
 * @param <T> le type de la copie.
 */
public interface IDeepCloneable<T> {

	/**
	 * @return une copie profonde, qui ne partage aucun objet modifiable avec l'original.
	 */
	T deepClone();
}
