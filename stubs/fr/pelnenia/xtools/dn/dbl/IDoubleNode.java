// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a double.
package fr.pelnenia.xtools.dn.dbl;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * A node holding a double.
 */
public interface IDoubleNode extends IValueNode<Double> {
}
