// Replacement for the outside library fr.pelnenia.civavisu (report model): a numbered entry of a report item.
package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * A numbered entry of a report item (a screenshot, an indication), with an image drawn with it
 * when it has one.
 */
public class RapportIndexItemElement<T> extends ARapportItemElement<T> {

	private final String imagePath;

	public RapportIndexItemElement(String name, T value, boolean editableName, boolean editableValue) {
		this(name, value, editableName, editableValue, null);
	}

	/** imagePath: the image drawn with the entry, null for none. */
	public RapportIndexItemElement(String name, T value, boolean editableName, boolean editableValue, String imagePath) {
		super(name, value, editableName, editableValue);
		this.imagePath = imagePath;
	}

	/** Path of the image of the entry, null when it has none. */
	public String getImagePath() {
		return imagePath;
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportIndexItemElement(this);
	}
}
