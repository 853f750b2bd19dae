// Replacement for the outside library fr.pelnenia.civa (trees): a node of a tree holding a value.
package fr.pelnenia.civa.tree;

/**
 * A node of a tree holding a value.
 */
public interface INode<T> {

	T getValue();

	INode<T> getParent();
}
