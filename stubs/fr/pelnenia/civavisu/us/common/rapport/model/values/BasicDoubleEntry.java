// Replacement for the outside library fr.pelnenia.civavisu (report model): a double value of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;
import fr.pelnenia.common.ui.fmt.IToStringConverter;

/**
 * A double value of a report.
 */
public class BasicDoubleEntry extends BasicNumberEntry<Double> {

	public BasicDoubleEntry(Double value, EEntryValueUnit unit) {
		super(value, null, unit);
	}

	public BasicDoubleEntry(Double value, IToStringConverter converter, EEntryValueUnit unit) {
		super(value, converter, unit);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitBasicEntryDouble(this);
	}
}
