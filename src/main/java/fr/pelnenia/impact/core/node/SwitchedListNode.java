/*
 * Selects one of several list nodes by key and forwards element reads, writes and transactions to
 * it. A second switched node on the same key node tracks each list's size node, so the reported
 * size follows the same key.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.utils.IActivity;

/**
 * noeud retournant la list courante des noeuds, recupérer en fonction de sa clé
 *
 */
public class SwitchedListNode<K, T> extends ASwitchedNode<K, ObservableListCore<T>,IListNode<T>> implements IListNode<T> {

	private final SwitchedRONode<K, Integer> sizeNode;

	public SwitchedListNode(IRONode<K> pKeyNode) {
		super(null, pKeyNode);
		sizeNode = new SwitchedRONode<>(Integer.class, getKeyNode());
	}

	public SwitchedListNode(IRONode<K> pKeyNode, IActivity pActivity) {
		super(null, pKeyNode, pActivity);
		sizeNode = new SwitchedRONode<>(Integer.class, getKeyNode());
	}

	@Override
	public void addRefNode(K pKey, IListNode<T> pValue) {
		// Registering the size node under the same key keeps both maps in step; removal and
		// clearing below mirror this.
		sizeNode.addRefNode(pKey, pValue.getSizeNode());
		super.addRefNode(pKey, pValue);
	}

	@Override
	public IListNode<T> removeRefNode(K pKey) {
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
		// Reads and writes refresh the current node from the key first, while the transaction
		// calls below use the node selected last.
		updateRefNode();
		return getCurrentRefNode().getValueAt(index);
	}

	@Override
	public void setValueAt(int index, T value) {
		updateRefNode();
		getCurrentRefNode().setValueAt(index, value);
	}

	@Override
	public void openTransactionAt(int index) {
		getCurrentRefNode().openTransactionAt(index);
	}

	@Override
	public void closeTransactionAt(int index) {
		getCurrentRefNode().closeTransactionAt(index);
	}
}
