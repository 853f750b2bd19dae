// Replacement for the outside library fr.pelnenia.civa: INode.
package fr.pelnenia.civa.tree;

public interface INode<T> {
}
