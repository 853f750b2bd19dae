package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;

import org.jdesktop.beansbinding.Converter;

/**
 * Noeud dont la valeur est positionnable, et qui peut être synchronisé dans les deux sens avec la
 * propriété d'un tiers.
 *
 * @param <T> le type de la valeur.
 */
public interface INode<T> extends IRONode<T>, ICloneableNode<T>, ITransactional {

	/**
	 * Positionne la valeur du noeud.
	 */
	void setValue(T value);

	/**
	 * @return {@code false} si la valeur du noeud ne peut pas être positionnée.
	 */
	boolean isSettable();

	/**
	 * Ajoute une dépendance : le noeud est invalidé quand elle change.
	 */
	boolean addDependency(INodeBinding<?> binding);

	<R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property);

	<R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			IValidatorNode<T> newValidator);

	<R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			Converter<T, RV> converter);

	<R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			Converter<T, RV> converter, boolean installConstraints, boolean isConverterBidirectionnal);

	<R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			Converter<T, RV> converter, IValidatorNode<T> validator, boolean installConstraints);

	/**
	 * Non supporté par défaut.
	 */
	@Override
	default void openTransaction() {
		// By default both transaction methods throw. A node that groups its changes must override
		// openTransaction and closeTransaction together.
		throw new UnsupportedOperationException();
	}

	/**
	 * Non supporté par défaut.
	 */
	@Override
	default void closeTransaction() {
		// Overriding only one of the pair leaves this call throwing after a transaction has been
		// opened successfully.
		throw new UnsupportedOperationException();
	}
}
