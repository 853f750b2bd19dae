// Replacement for the outside library fr.pelnenia.civa: Tree.
package fr.pelnenia.civa.tree;

public class Tree<T> {
}
