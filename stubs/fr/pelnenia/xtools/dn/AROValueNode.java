// Replacement for the outside library fr.pelnenia.xtools (data nodes): a read-only value node computed on demand.
package fr.pelnenia.xtools.dn;

import java.util.Objects;

/**
 * A read-only value node. When invalidated ({@link #cancelInstance()}), the next read runs
 * {@link #postProcessTransaction()}, which computes the value and gives it with
 * {@link #changeCurrentValue(Object)}.
 */
public abstract class AROValueNode<T> extends ADataNode implements IROValueNode<T> {

	private T value;
	private boolean valid;

	public AROValueNode() {
	}

	public AROValueNode(T value) {
		this.value = value;
		this.valid = true;
	}

	@Override
	public T getValue() {
		if (!valid) {
			valid = true;
			try {
				postProcessTransaction();
			} catch (UnavailableValueException | UnavailableInstanceException e) {
				valid = false;
				throw e;
			} catch (InterruptedException e) {
				valid = false;
				Thread.currentThread().interrupt();
				throw new UnavailableValueException(e);
			}
		}
		return value;
	}

	@Override
	public IValuedInstance<T> getInstance() {
		return new ValuedInstance<>(getValue());
	}

	/** Computes the value (with {@link #changeCurrentValue(Object)}). */
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
	}

	/** Sets the value; tells the listeners when it changed. */
	protected void changeCurrentValue(T newValue) {
		T old = value;
		value = newValue;
		valid = true;
		if (!Objects.equals(old, newValue)) {
			firePropertyChange(VALUE_PROPERTY, old, newValue);
			firePropertyChange(CONTENT_PROPERTY, old, newValue);
		}
	}

	@Override
	public void invalidated() {
		valid = false;
	}
}
