// Replacement for the outside library fr.pelnenia.civavisu (signal data): a signal of a source.
package fr.pelnenia.civavisu.base.data;

import fr.pelnenia.tdsalgo.Signal;

/**
 * A signal of a source (an A-scan), null when there is none at the cursors.
 */
public interface ISignalInstance {

	Signal getSignal();
}
