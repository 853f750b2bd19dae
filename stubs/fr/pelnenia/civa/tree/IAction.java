// Replacement for the outside library fr.pelnenia.civa (trees): an action run on the nodes of a tree.
package fr.pelnenia.civa.tree;

/**
 * An action run on the nodes of a tree; returning false stops the walk.
 */
public interface IAction<T> {

	boolean run(INode<T> node);
}
