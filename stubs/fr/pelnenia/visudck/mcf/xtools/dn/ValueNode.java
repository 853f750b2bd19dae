// Replacement for the outside library fr.pelnenia.visudck (2D visual components): a node holding a value.
package fr.pelnenia.visudck.mcf.xtools.dn;

/**
 * A node holding a value that can be read and set; setting another value tells the listeners.
 */
public class ValueNode<T> extends fr.pelnenia.xtools.dn.ValueNode<T> {

	public ValueNode() {
		super();
	}

	public ValueNode(T value) {
		super(value);
	}

	/** Sets the value, as {@link #setValue(Object)} does. */
	protected void changeCurrentValue(T value) {
		setValue(value);
	}
}
