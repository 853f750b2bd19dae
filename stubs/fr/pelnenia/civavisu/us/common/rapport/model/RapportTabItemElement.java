// Replacement for the outside library fr.pelnenia.civavisu (report model): an element of a report item holding a table.
package fr.pelnenia.civavisu.us.common.rapport.model;

import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;

/**
 * An element of a report item holding a table.
 */
public class RapportTabItemElement extends ARapportItemElement<ElementTab> {

	public RapportTabItemElement(String name, ElementTab value) {
		this(name, value, false, false);
	}

	public RapportTabItemElement(String name, ElementTab value, boolean editableName, boolean editableValue) {
		super(name, value, editableName, editableValue);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportTabItemElement(this);
	}
}
