/*
 * Read-only counterpart of the switched list: one list node per key, plus a parallel switched size
 * node on the same key node. Add, remove and clear keep the two in step.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.utils.IActivity;

/**
 * noeud retournant la list courante des noeuds, recupérer en fonction de sa clé
 *
 */
public class SwitchedListRONode<K, T> extends ASwitchedNode<K, ObservableListCore<T>, IListRONode<T>> implements IListRONode<T> {

	private final SwitchedRONode<K, Integer> sizeNode;

	public SwitchedListRONode(IRONode<K> pKeyNode) {
		super(null, pKeyNode);
		sizeNode = new SwitchedRONode<>(Integer.class, getKeyNode());
	}

	public SwitchedListRONode(IRONode<K> pKeyNode, IActivity pActivity) {
		super(null, pKeyNode, pActivity);
		sizeNode = new SwitchedRONode<>(Integer.class, getKeyNode());
	}

	@Override
	public void addRefNode(K pKey, IListRONode<T> pValue) {
		sizeNode.addRefNode(pKey, pValue.getSizeNode());
		super.addRefNode(pKey, pValue);
	}

	@Override
	public IListRONode<T> removeRefNode(K pKey) {
		sizeNode.removeRefNode(pKey);
		return super.removeRefNode(pKey);
	}

	@Override
	public void removeAllRefNode() {
		sizeNode.removeAllRefNode();
		super.removeAllRefNode();
	}

	@Override
	public IRONode<Integer> getSizeNode() {
		return sizeNode;
	}

	@Override
	public T getValueAt(int index) {
		// Unlike the writable version, reads do not refresh the selection first, and they return
		// null when no list is currently selected.
		if (getCurrentRefNode()!=null)
			return getCurrentRefNode().getValueAt(index);
		else
			return null;
	}
}
