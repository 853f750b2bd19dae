// Replacement for the outside library fr.pelnenia.civavisu (report model): an item of a report made of numbered entries.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.List;

/**
 * An item of a report made of numbered entries (screenshots, indications).
 */
public class RapportItemList extends ARapportItem<RapportIndexItemElement> {

	public RapportItemList(RapportItemCategory category, List<RapportIndexItemElement> entries) {
		super(category, entries, false);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapportItemList(this);
	}
}
