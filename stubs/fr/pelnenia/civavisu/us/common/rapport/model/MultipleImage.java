// Replacement for the outside library fr.pelnenia.civavisu (report model): several images shown together.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.List;

/**
 * Several images (elements holding image entries) shown together.
 */
public class MultipleImage implements IMultipleElementsContainer {

	private final List<ARapportItemElement<?>> elements;

	public MultipleImage(List<ARapportItemElement<?>> elements) {
		this.elements = elements;
	}

	public List<ARapportItemElement<?>> getElements() {
		return elements;
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitMultipleImage(this);
	}
}
