// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding an integer.
package fr.pelnenia.xtools.dn.intg;

import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;

/**
 * A node holding an integer; its instance carries the value.
 */
public interface IIntegerNode extends IValueNode<Integer>, IInstanceNode<IValuedInstance<Integer>> {
}
