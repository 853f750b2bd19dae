// Replacement for the outside library fr.pelnenia.civavisu (report model): the base of the items of a report.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.List;

/**
 * An item of a report: a category and its elements, and an image drawn with it when it has one.
 */
@SuppressWarnings("rawtypes")
public abstract class ARapportItem<E extends ARapportItemElement> {

	private final RapportItemCategory category;
	private final List<E> elements;
	private final boolean editable;
	private final String imagePath;

	protected ARapportItem(RapportItemCategory category, List<E> elements, boolean editable, String imagePath) {
		this.category = category;
		this.elements = elements;
		this.editable = editable;
		this.imagePath = imagePath;
	}

	public RapportItemCategory getCategory() {
		return category;
	}

	public List<E> getElements() {
		return elements;
	}

	public boolean isEditable() {
		return editable;
	}

	/** Path of the image of the item, null when it has none. */
	public String getImagePath() {
		return imagePath;
	}

	public abstract void accept(IRapportVisitor visitor) throws InterruptedException;
}
