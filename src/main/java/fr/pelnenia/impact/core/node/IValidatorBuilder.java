package fr.pelnenia.impact.core.node;

/**
 * Fabrique du validateur d'un noeud de propriété donné.
 *
 * @param <T> le type de la valeur validée.
 */
public interface IValidatorBuilder<T> {

	/**
	 * @return le validateur de la valeur du noeud.
	 */
	IValidatorNode<T> create(INode<T> node);
}
