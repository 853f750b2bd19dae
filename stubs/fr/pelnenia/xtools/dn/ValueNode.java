// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a settable value.
package fr.pelnenia.xtools.dn;

import java.util.Objects;

/**
 * A node holding a value that can be set; a change is told with "value" and "DataNodeContent"
 * events.
 */
public class ValueNode<T> extends ADataNode implements IValueNode<T> {

	private T value;
	private boolean ajusting;

	public ValueNode() {
	}

	public ValueNode(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}

	/** An instance carrying the value (for the subclasses that are instance nodes). */
	public IValuedInstance<T> getInstance() {
		return new ValuedInstance<>(getValue());
	}

	@Override
	public void setValue(T newValue) {
		T old = value;
		value = newValue;
		if (!Objects.equals(old, newValue)) {
			firePropertyChange(VALUE_PROPERTY, old, newValue);
			firePropertyChange(CONTENT_PROPERTY, old, newValue);
		}
	}

	/** Sets the value from within the node (as {@link #setValue(Object)}). */
	protected void changeCurrentValue(T newValue) {
		setValue(newValue);
	}

	@Override
	public boolean isSettable() {
		return true;
	}

	@Override
	public void setAjusting(boolean ajusting) {
		this.ajusting = ajusting;
	}

	public boolean isAjusting() {
		return ajusting;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
