// Replacement for the outside library fr.pelnenia.civa: IAction.
package fr.pelnenia.civa.tree;

public interface IAction<T> {
}
