// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): an iteration over the data of a source.
package fr.pelnenia.civavisu.src.ibst.dataaccessor;

import fr.pelnenia.civa.util.IInterruptedIterator;

/**
 * An iteration over the data of a source.
 */
public interface IDataAccessorIterator extends IInterruptedIterator<IDataAccessor> {
}
