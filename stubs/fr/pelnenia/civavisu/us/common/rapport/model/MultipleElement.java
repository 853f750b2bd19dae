// Replacement for the outside library fr.pelnenia.civavisu (report model): several elements shown together.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.List;

/**
 * Several elements shown together.
 */
public class MultipleElement implements IMultipleElementsContainer {

	private final ARapportItemElement<?>[] elements;

	public MultipleElement(ARapportItemElement<?>[] elements) {
		this.elements = elements;
	}

	public MultipleElement(List<? extends ARapportItemElement<?>> elements) {
		this(elements.toArray(new ARapportItemElement<?>[0]));
	}

	public ARapportItemElement<?>[] getElements() {
		return elements;
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitMultipleElement(this);
	}
}
