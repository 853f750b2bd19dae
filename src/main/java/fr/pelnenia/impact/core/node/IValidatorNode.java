package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;
import fr.pelnenia.impact.core.utils.validator.IValueValidator;

import java.beans.PropertyChangeListener;

/**
 * Interface pour les noeuds utilisés pour valider la valeur d'un nœud thématique (voir IValueValidator).
 * Ces validateurs retournent un boolean (valide ou pas).
 * La méthode "verify" n'est pas à implémenter: l'implémentation dépend de
 * la stratégie de vérification (voir dans l'implémentation "AValidatorNode"
 * la méthode AND ou la méthode OR).
 *
 * @param <T> le type de la valeur testée.
 *
 */
public interface IValidatorNode<T> extends IValueValidator<T>, IValidityNode {

	/**
	 * @return le type du validateur (toujours un Boolean).
	 */
	@Override
	Class<? extends Boolean> getType() ;


	/**
	 * Binds the node's Boolean state to the validity state of a text field, which is what drives
	 * its colour.
	 */
	@Override
	ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorSynchro(
			IValidityStateSupport textField);

	/**
	 * Ajout d'un listener sur une propriété du noeud.
	 *
	 * @param propertyName Le nom de la propriété.
	 * @param listener Le listener.
	 */
	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) ;

	/**
	 * Suppression d'un listener sur une propriété du noeud.
	 *
	 * @param propertyName Le nom de la propriété.
	 * @param listener Le listener.
	 */
	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) ;

	/**
	 * Ajout d'une dépendance entre le noeud actuel et le noeud dont c'est la portée.
	 * L'ordre des opérations entre le validateur et le noeud n'est pas défini à ce niveau.
	 * Il est défini dans l'implémentation { @link AValidatorNode } un nœud "verrou" est posé
	 * entre validateur et son noeud portée
	 *
	 * Par défaut aucune dépendance décidée par le système n'est ajoutée.
	 *
	 * @param dep La portée du validateur
	 * @return vrai si la dépendance a été correctement ajoutée.
	 */
	public boolean addDependency(INodeBinding<?> dep);


	/**
	 * Suppression d'une dépendance entre le noeud actuel et le noeud dont c'est la portée.
	 *
	 * Par défaut aucune dépendance décidée par le système n'est supprimée.
	 *
	 * @param dep La portée du validator
	 * @return vrai si la dépendance a été correctement supprimée.
	 */
	public boolean removeDependency(INodeBinding<?> dep);
	
	/**
	 * Varargs form of addDependency for several scopes at once.
	 */
	public void addDependencies(INodeBinding<?>... deps);

	/**
	 * Suppression des dépendances envers une liste de noeuds donnés.
	 *
	 * @param deps les noeuds dont il n'y a plus de dépendance avec le noeud actuel.
	 */
	public void removeDependencies(INodeBinding<?>... deps);

	/**
	 * Suppression de toutes les dépendances.
	 */
	public void removeAllDependencies();
}
