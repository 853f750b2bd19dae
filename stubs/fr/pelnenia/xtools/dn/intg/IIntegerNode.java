// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding an integer.
package fr.pelnenia.xtools.dn.intg;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * A node holding an integer.
 */
public interface IIntegerNode extends IValueNode<Integer> {
}
