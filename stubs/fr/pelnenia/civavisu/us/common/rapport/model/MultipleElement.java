// Replacement for the outside library fr.pelnenia.civavisu (report model): several elements shown together.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.List;

import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicEntry;

/**
 * Several elements shown together, as one entry.
 */
public class MultipleElement extends BasicEntry<ARapportItemElement<?>[]> implements IMultipleElementsContainer {

	public MultipleElement(ARapportItemElement<?>... elements) {
		super(elements);
	}

	public MultipleElement(List<? extends ARapportItemElement<?>> elements) {
		this(elements.toArray(new ARapportItemElement<?>[0]));
	}

	public ARapportItemElement<?>[] getElements() {
		return getValue();
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitMultipleElement(this);
	}
}
