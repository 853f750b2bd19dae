// Replacement for the outside library fr.pelnenia.xtools (data nodes): a settable value node of the kind that can be frozen.
package fr.pelnenia.xtools.dn;

/**
 * A settable value node of the kind that can be frozen; the program never freezes it, so it acts
 * as a {@link ValueNode}.
 */
public class ValueNodeFreezable<T> extends ValueNode<T> {

	public ValueNodeFreezable() {
	}

	public ValueNodeFreezable(T value) {
		super(value);
	}
}
