package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;

/**
 * noeud retournant la valeur du noeud courant, recupéré en fonction de sa clé
 *
 */
public class SwitchedRONode<K, T> extends ASwitchedNode<K,T,IRONode<T>> implements IActivityUpdate {

	public SwitchedRONode(Class<T> valueClass, IRONode<K> keyNode) {
		super(valueClass, keyNode);
	}

	public SwitchedRONode(Class<T> valueClass, IRONode<K> keyNode, IActivity pActivity) {
		super(valueClass, keyNode, pActivity);
	}
}
