// Replacement for the outside library fr.pelnenia.civavisu (report model): an element of a report item holding several elements.
package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * An element of a report item whose value is made of several elements.
 */
public class RapportItemElementProperty extends ARapportItemElement<IMultipleElementsContainer> {

	public RapportItemElementProperty(String name, IMultipleElementsContainer value) {
		super(name, value, false, false);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportItemElementProperty(this);
	}
}
