// Replacement for the outside library fr.pelnenia.civavisu (report model): a text of several lines of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;

/**
 * A text of several lines of a report.
 */
public class BasicTextAreaEntry extends BasicEntry<String> {

	public BasicTextAreaEntry(String value) {
		super(value);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitBasicTextAreaString(this);
	}
}
