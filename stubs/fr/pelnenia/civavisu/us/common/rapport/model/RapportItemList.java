// Replacement for the outside library fr.pelnenia.civavisu (report model): an item of a report made of numbered entries.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a report made of numbered entries (screenshots, indications).
 */
@SuppressWarnings("rawtypes")
public class RapportItemList extends ARapportItem<RapportIndexItemElement> {

	/** entries: numbered entries ({@link RapportIndexItemElement}) only. */
	public RapportItemList(RapportItemCategory category, List<? extends ARapportItemElement> entries) {
		this(category, entries, null);
	}

	/** imagePath: the image drawn with the item, null for none. */
	public RapportItemList(RapportItemCategory category, List<? extends ARapportItemElement> entries, String imagePath) {
		super(category, toIndexElements(entries), false, imagePath);
	}

	private static List<RapportIndexItemElement> toIndexElements(List<? extends ARapportItemElement> entries) {
		List<RapportIndexItemElement> list = new ArrayList<>();
		for (ARapportItemElement e : entries) {
			list.add((RapportIndexItemElement) e);
		}
		return list;
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportItemList(this);
	}
}
