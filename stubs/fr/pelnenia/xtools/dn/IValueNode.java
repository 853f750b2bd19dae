// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a value that can be read and set.
package fr.pelnenia.xtools.dn;

/**
 * A node holding a value that can be read and, when settable, set.
 */
public interface IValueNode<T> extends IROValueNode<T> {

	void setValue(T value);

	boolean isSettable();

	/** Says that a series of settings is going on (true) or ended (false). */
	void setAjusting(boolean ajusting);
}
