// Replacement for the outside library fr.pelnenia.civavisu (signal data): a node holding the signal at the cursors.
package fr.pelnenia.civavisu.base.data;

import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * A node holding the signal of a source at the cursors.
 */
public interface ISignalNode extends IInstanceNode<ISignalInstance> {
}
