// Replacement for the outside library fr.pelnenia.civavisu (report model): a text value of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;

/**
 * A text value of a report.
 */
public class BasicStringEntry extends BasicEntry<String> {

	public BasicStringEntry(String value) {
		super(value);
	}

	public BasicStringEntry(String value, int indent) {
		super(value, indent);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitBasicEntryString(this);
	}
}
