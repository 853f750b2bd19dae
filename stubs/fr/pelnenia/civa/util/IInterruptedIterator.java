// Replacement for the outside library fr.pelnenia.civa: IInterruptedIterator.
package fr.pelnenia.civa.util;

public interface IInterruptedIterator<T> {
}
