package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

/**
 * Noeud permettant la validation. La synchro crée permet de caractériser l'état du noeud en résultat (ici une couleur).
 * @see ANode et INodeSynchroProvider concernant les notions de synchro.
 */
public interface IValidityNode extends IRONode<Boolean>, INodeSynchroProvider<Boolean>{

	/**
	 * Synchro that colours the field as valid or invalid.
	 */
	ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorSynchro(
			IValidityStateSupport textField);

	/**
	 * Same binding as createUniColorSynchro, but the colours show a warning instead of an error.
	 */
	ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorWarningSynchro(
			IValidityStateSupport textField);

}
