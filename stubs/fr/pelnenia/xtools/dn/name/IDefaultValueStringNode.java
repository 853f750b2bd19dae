// Replacement for the outside library fr.pelnenia.xtools (data nodes): a string node that has a default value.
package fr.pelnenia.xtools.dn.name;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * A string node that has a default value.
 */
public interface IDefaultValueStringNode extends IValueNode<String> {
}
