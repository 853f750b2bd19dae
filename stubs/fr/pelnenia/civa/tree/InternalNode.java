// Replacement for the outside library fr.pelnenia.civa (trees): a node of a tree with children.
package fr.pelnenia.civa.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree with a value and children.
 */
public class InternalNode<T> implements INode<T> {

	private final T value;
	private INode<T> parent;
	private final List<InternalNode<T>> children = new ArrayList<>();

	public InternalNode(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public INode<T> getParent() {
		return parent;
	}

	/** Adds child under this node. */
	public void add(InternalNode<T> child) {
		child.parent = this;
		children.add(child);
	}

	public List<InternalNode<T>> getChildren() {
		return children;
	}

	/** Runs action on this node, then on the children; false when the walk was stopped. */
	boolean prefixRun(IAction<T> action) {
		if (!action.run(this)) {
			return false;
		}
		for (InternalNode<T> child : children) {
			if (!child.prefixRun(action)) {
				return false;
			}
		}
		return true;
	}
}
