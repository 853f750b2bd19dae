package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;

/**
 * Fournisseur de synchros unidirectionnelles d'une valeur vers la propriété d'un tiers.
 *
 * @param <T> le type de la valeur.
 */
public interface INodeSynchroProvider<T> {

	<R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property);
}
