// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a constant value.
package fr.pelnenia.xtools.dn;

/**
 * A node holding a constant value.
 */
public class ConstValueNode<T> extends ADataNode implements IROValueNode<T> {

	private final T value;

	public ConstValueNode(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}
}
