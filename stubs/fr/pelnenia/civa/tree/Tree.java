// Replacement for the outside library fr.pelnenia.civa (trees): a tree of values.
package fr.pelnenia.civa.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of values: root nodes with their children.
 */
public class Tree<T> {

	private final List<InternalNode<T>> roots = new ArrayList<>();

	/** Adds a root node. */
	public void add(InternalNode<T> node) {
		roots.add(node);
	}

	/** Runs action on every node, each node before its children, until it returns false. */
	public void prefixRun(IAction<T> action) {
		for (InternalNode<T> root : roots) {
			if (!root.prefixRun(action)) {
				return;
			}
		}
	}
}
