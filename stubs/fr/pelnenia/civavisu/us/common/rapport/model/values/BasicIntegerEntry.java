// Replacement for the outside library fr.pelnenia.civavisu (report model): a integer value of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;
import fr.pelnenia.common.ui.fmt.IToStringConverter;

/**
 * A integer value of a report.
 */
public class BasicIntegerEntry extends BasicNumberEntry<Integer> {

	public BasicIntegerEntry(Integer value, EEntryValueUnit unit) {
		super(value, null, unit);
	}

	public BasicIntegerEntry(Integer value, IToStringConverter converter, EEntryValueUnit unit) {
		super(value, converter, unit);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitBasicEntryInteger(this);
	}
}
