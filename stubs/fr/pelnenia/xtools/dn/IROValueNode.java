// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a value that can be read.
package fr.pelnenia.xtools.dn;

/**
 * A node holding a value that can be read.
 */
public interface IROValueNode<T> extends IDataNode {

	T getValue();
}
