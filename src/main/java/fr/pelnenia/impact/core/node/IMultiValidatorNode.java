package fr.pelnenia.impact.core.node;

/**
 * Validateur qui regroupe plusieurs noeuds de validité: il est valide quand tous le sont.
 */
public interface IMultiValidatorNode extends IValidityNode, INode<Boolean> {

	/**
	 * Ajout d'un noeud de validité au groupe.
	 */
	void addValidatorNode(IValidityNode node);
}
