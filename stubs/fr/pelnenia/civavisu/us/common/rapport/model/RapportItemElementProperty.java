// Replacement for the outside library fr.pelnenia.civavisu (report model): an element of a report item holding several elements.
package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * An element of a report item whose value is made of several elements.
 */
public class RapportItemElementProperty extends ARapportItemElement<IMultipleElementsContainer> {

	public RapportItemElementProperty(String name, IMultipleElementsContainer value) {
		this(name, value, false, false);
	}

	public RapportItemElementProperty(String name, IMultipleElementsContainer value, boolean editableName,
			boolean editableValue) {
		super(name, value, editableName, editableValue);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportItemElementProperty(this);
	}
}
