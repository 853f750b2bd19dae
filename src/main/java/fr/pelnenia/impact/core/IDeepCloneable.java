package fr.pelnenia.impact.core;

/**
 * Objet qui sait produire une copie profonde de lui-même.
 *
 * @param <T> le type dont la copie est une sous-classe.
 */
public interface IDeepCloneable<T> {

	/**
	 * @return une copie profonde, qui ne partage aucun objet modifiable avec l'original.
	 */
	<P extends T> P deepClone();
}
