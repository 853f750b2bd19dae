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
	private boolean computing;

	public AROValueNode() {
	}

	public AROValueNode(T value) {
		this.value = value;
		this.valid = true;
	}

	@Override
	public T getValue() {
		if (!valid && !computing) {
			computing = true;
			try {
				postProcessTransaction();
				valid = true;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new UnavailableValueException(e);
			} finally {
				computing = false;
			}
		}
		return value;
	}

	/** An instance carrying the value (for the subclasses that are instance nodes). */
	public IValuedInstance<T> getInstance() {
		return new ValuedInstance<>(getValue());
	}

	/** Computes the value (with {@link #changeCurrentValue(Object)}). */
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
	}

	/**
	 * Sets the value; tells the listeners when it changed (not while the value is being computed
	 * for a read: they were told of the invalidation already).
	 */
	protected void changeCurrentValue(T newValue) {
		T old = value;
		value = newValue;
		valid = true;
		if (!computing && !Objects.equals(old, newValue)) {
			firePropertyChange(VALUE_PROPERTY, old, newValue);
			firePropertyChange(CONTENT_PROPERTY, old, newValue);
		}
	}

	/** Invalidates the value; only a valid value tells its listeners (once until read again). */
	@Override
	public void cancelInstance() {
		if (valid) {
			super.cancelInstance();
		}
	}

	@Override
	public void invalidated() {
		valid = false;
	}
}
