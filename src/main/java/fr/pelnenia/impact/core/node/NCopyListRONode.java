/*
 * Exposes the value of one source node as every element of a read-only list whose length comes
 * from sizeNode, with the source registered as a dependency.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

public class NCopyListRONode<T> extends AListRONode<T> {

	private final IRONode<T> srcNode;

	public NCopyListRONode(IRONode<T> srcNode, IRONode<Integer> node) {
		super(node);
		this.srcNode = srcNode;
		addDependency(srcNode);
	}

	public NCopyListRONode(IRONode<T> srcNode, IRONode<Integer> node,
			IActivity activity) {
		super(node, activity);
		this.srcNode = srcNode;
		addDependency(srcNode);
	}

	@Override
	public T computeValueAt(int index) {
		// Indexes outside 0 to size-1 return null, so with a size of 3, index 3 gives null.
		if (index >= 0 && index < sizeNode.getValue()) {
			return srcNode.getValue();
		}
		return null;
	}
}
