/*
 * Computes the position of one node's value within a list node's value. It is recomputed when
 * either node changes.
 */
package fr.pelnenia.impact.core.node;

import java.util.List;

public class ElementIndexNode<T> extends AComputeNode<Integer> {

	private final IRONode<T> elementNode;
	private final IListRONode<T> listNode;

	public ElementIndexNode(IRONode<T> elementNode, IListRONode<T> listNode) {
		super(Integer.class, elementNode, listNode);
		this.elementNode = elementNode;
		this.listNode = listNode;
	}

	@Override
	public Integer computePropertyValue() {
		T elt = elementNode.getValue();
		List<T> list = listNode.getValue();
		// Returns the first match under NodeUtil.isEqual: for list [a, b, a] and element a the
		// result is 0.
		for (int i = 0; i < list.size(); i++) {
			if (NodeUtil.isEqual(elt, list.get(i))) {
				return i;
			}
		}
		// Null, not -1, signals that the element is absent.
		return null;
	}
}
