// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a boolean.
package fr.pelnenia.xtools.dn.bln;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * A node holding a boolean.
 */
public interface IBooleanNode extends IValueNode<Boolean> {
}
