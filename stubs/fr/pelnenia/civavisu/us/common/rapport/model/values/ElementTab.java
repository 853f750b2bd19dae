// Replacement for the outside library fr.pelnenia.civavisu (report model): a table of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import java.util.List;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;

/**
 * A table of a report, given by its columns from the left.
 */
public class ElementTab {

	private final BasicTabColumn<?, ?>[] entries;

	public ElementTab(BasicTabColumn<?, ?>... entries) {
		this.entries = entries;
	}

	public ElementTab(List<? extends BasicTabColumn<?, ?>> entries) {
		this(entries.toArray(new BasicTabColumn<?, ?>[0]));
	}

	public BasicTabColumn<?, ?>[] getEntries() {
		return entries;
	}

	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitElementTab(this);
	}
}
