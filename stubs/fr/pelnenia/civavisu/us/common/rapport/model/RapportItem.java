// Replacement for the outside library fr.pelnenia.civavisu (report model): an item of a report made of elements.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a report made of elements (the list type is T); its elements can be edited.
 */
public class RapportItem<T extends List<? extends ARapportItemElement<?>>> extends ARapportItem<ARapportItemElement<?>> {

	public RapportItem(RapportItemCategory category, T elements) {
		this(category, elements, null);
	}

	/** imagePath: the image drawn with the item, null for none. */
	public RapportItem(RapportItemCategory category, T elements, String imagePath) {
		super(category, new ArrayList<ARapportItemElement<?>>(elements), true, imagePath);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportItem(this);
	}
}
