// Replacement for the outside library fr.pelnenia.civavisu (report model): the base of the elements of a report item.
package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * An element of a report item: a name and a value, each editable or not.
 */
public abstract class ARapportItemElement<T> {

	private final String name;
	private T value;
	private final boolean editableName;
	private final boolean editableValue;

	protected ARapportItemElement(String name, T value, boolean editableName, boolean editableValue) {
		this.name = name;
		this.value = value;
		this.editableName = editableName;
		this.editableValue = editableValue;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public boolean isEditableValue() {
		return editableValue;
	}

	public abstract void accept(IRapportVisitor visitor) throws InterruptedException;
}
