// Replacement for the outside library fr.pelnenia.xtools (data nodes): an instance carrying a fixed value.
package fr.pelnenia.xtools.dn;

/**
 * An instance carrying a fixed value.
 */
public class ValuedInstance<T> implements IValuedInstance<T> {

	private final T value;

	public ValuedInstance(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
