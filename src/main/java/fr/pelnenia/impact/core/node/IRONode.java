package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.utils.IActivityUpdate;

import javafx.beans.value.ObservableValue;

import org.jdesktop.beansbinding.Converter;

/**
 * Noeud en lecture seule: sa valeur peut être lue, observée et synchronisée vers un tiers
 * (synchro unidirectionnelle). Un noeud suit l'activité dont il dépend
 * ({@link IActivityUpdate}).
 *
 * @param <T> le type de la valeur.
 */
public interface IRONode<T> extends INodeBinding<T>, ObservableValue<T>, IActivityUpdate {

	/**
	 * Implementations return the value's type here. NumberAdapterNode passes its number type for
	 * this.
	 */
	@Override
	Class<? extends T> getType();

	/**
	 * INodeBinding and ObservableValue both declare getValue. One implementation serves both, so
	 * JavaFX observers and dependent nodes read the same value.
	 */
	@Override
	T getValue();

	/**
	 * @return le validateur de la valeur du noeud.
	 */
	IValidatorNode<T> getValidatorNode();

	/**
	 * @return {@code true} si la valeur courante est valide pour le validateur du noeud.
	 */
	boolean verify();

	/**
	 * @return une copie de la valeur du noeud.
	 */
	T cloneValue();

	/**
	 * @return le noeud racine dont ce noeud est une propriété, {@code null} s'il n'en a pas.
	 */
	IRONode<?> getRootNode();

	/**
	 * Synchro unidirectionnelle du noeud vers la propriété d'un tiers.
	 */
	<R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property);

	<R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property,
			IValidatorNode<T> newValidator);

	<R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property,
			Converter<T, RV> converter);

	<R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property,
			Converter<T, RV> converter, boolean installConstraints, boolean isConverterBidirectionnal);
}
