package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

/**
 * noeud retournant la valeur du noeud courant, recupéré en fonction de sa clé
 *
 */
public class SwitchedNode<K, T> extends ASwitchedNode<K,T,INode<T>> {

	public SwitchedNode(Class<T> valueClass, IRONode<K> keyNode) {
		super(valueClass, keyNode);
	}

	public SwitchedNode(Class<T> valueClass, IRONode<K> keyNode, IActivity pActivity) {
		super(valueClass, keyNode, pActivity);
	}
}
