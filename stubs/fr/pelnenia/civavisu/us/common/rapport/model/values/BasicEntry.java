// Replacement for the outside library fr.pelnenia.civavisu (report model): the base of the values of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;

/**
 * A value of a report, with the indentation it is written with.
 */
public abstract class BasicEntry<T> {

	private T value;
	private final int indent;

	protected BasicEntry(T value) {
		this(value, 0);
	}

	protected BasicEntry(T value, int indent) {
		this.value = value;
		this.indent = indent;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public int getIndent() {
		return indent;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	public abstract void accept(IRapportVisitor visitor) throws InterruptedException;
}
