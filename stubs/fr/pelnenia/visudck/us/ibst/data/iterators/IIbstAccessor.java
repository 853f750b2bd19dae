// Replacement for the outside library fr.pelnenia.visudck (2D visual components): access to the acquired data of a view, signal by signal.
package fr.pelnenia.visudck.us.ibst.data.iterators;

/**
 * Access to the acquired data of a view, signal by signal.
 */
public interface IIbstAccessor<T> {
}
