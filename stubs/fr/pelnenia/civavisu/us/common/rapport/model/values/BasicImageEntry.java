// Replacement for the outside library fr.pelnenia.civavisu (report model): an image of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;

/**
 * An image of a report, given by its URI.
 */
public class BasicImageEntry extends BasicEntry<String> {

	public BasicImageEntry(String uri) {
		super(uri);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitBasicEntryImage(this);
	}
}
