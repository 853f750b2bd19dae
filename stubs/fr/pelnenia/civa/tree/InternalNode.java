// Replacement for the outside library fr.pelnenia.civa: InternalNode.
package fr.pelnenia.civa.tree;

public class InternalNode<T> {
}
