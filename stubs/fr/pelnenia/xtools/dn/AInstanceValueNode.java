// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node whose instance carries a value.
package fr.pelnenia.xtools.dn;

/**
 * A node whose instance carries a value: {@link #getValue()} reads the value of the instance.
 * Not settable unless a subclass says so.
 */
public abstract class AInstanceValueNode<T> extends AInstanceNode<IValuedInstance<T>> implements IValueNode<T> {

	/** An interrupt while the value is computed makes the instance unavailable. */
	@Override
	public T getValue() {
		IValuedInstance<T> instance = getInstance();
		try {
			return instance == null ? null : instance.getValue();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UnavailableInstanceException(e);
		}
	}

	@Override
	public void setValue(T value) {
		throw new UnsupportedOperationException("value not settable");
	}

	@Override
	public boolean isSettable() {
		return false;
	}

	@Override
	public void setAjusting(boolean ajusting) {
	}
}
