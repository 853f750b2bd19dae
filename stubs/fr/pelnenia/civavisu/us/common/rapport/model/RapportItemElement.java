// Replacement for the outside library fr.pelnenia.civavisu (report model): an element of a report item holding one entry.
package fr.pelnenia.civavisu.us.common.rapport.model;

import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicEntry;

/**
 * An element of a report item holding one entry (text, number, image) of type T.
 */
public class RapportItemElement<T> extends ARapportItemElement<BasicEntry<T>> {

	public RapportItemElement(String name, BasicEntry<T> value) {
		this(name, value, false, false);
	}

	public RapportItemElement(String name, BasicEntry<T> value, boolean editableName, boolean editableValue) {
		super(name, value, editableName, editableValue);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportItemElement(this);
	}
}
