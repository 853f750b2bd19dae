package fr.pelnenia.impact.core.node.validator.builders;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorBuilder;
import fr.pelnenia.impact.core.node.IValidatorNode;

/**
 * Base des fabriques de validateurs des propriétés du modèle.
 *
 * @param <T> le type de la valeur validée.
 */
public abstract class ABuilder<T> implements IValidatorBuilder<T> {

	/**
	 * Declared again as abstract so that every builder must create the validator node for the node
	 * it is given.
	 */
	@Override
	public abstract IValidatorNode<T> create(INode<T> node);
}
