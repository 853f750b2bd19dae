// Replacement for the outside library fr.pelnenia.xtools (data nodes): a value node whose changes can be held back while frozen.
package fr.pelnenia.xtools.dn;

/**
 * A value node that, while frozen, keeps its value and holds back the settings; the last one is
 * applied when it is unfrozen.
 */
public class ValueNodeFreezable<T> extends ValueNode<T> {

	private boolean frozen;
	private boolean pending;
	private T pendingValue;

	public ValueNodeFreezable() {
	}

	public ValueNodeFreezable(T value) {
		super(value);
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
		if (!frozen && pending) {
			pending = false;
			super.setValue(pendingValue);
		}
	}

	public boolean isFrozen() {
		return frozen;
	}

	@Override
	public void setValue(T value) {
		if (frozen) {
			pending = true;
			pendingValue = value;
		} else {
			super.setValue(value);
		}
	}
}
