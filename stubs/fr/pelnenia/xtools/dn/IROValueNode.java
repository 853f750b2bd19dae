// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a value that can be read.
package fr.pelnenia.xtools.dn;

/**
 * A node holding a value that can be read; its instance carries the value.
 */
public interface IROValueNode<T> extends IInstanceNode<IValuedInstance<T>> {

	T getValue();
}
