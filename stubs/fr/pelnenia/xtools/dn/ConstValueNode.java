// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a constant value.
package fr.pelnenia.xtools.dn;

/**
 * A node holding a constant value: it is not settable.
 */
public class ConstValueNode<T> extends ADataNode implements IValueNode<T> {

	private final T value;

	public ConstValueNode(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T newValue) {
		throw new UnsupportedOperationException("constant node");
	}

	@Override
	public boolean isSettable() {
		return false;
	}

	@Override
	public void setAjusting(boolean ajusting) {
	}
}
