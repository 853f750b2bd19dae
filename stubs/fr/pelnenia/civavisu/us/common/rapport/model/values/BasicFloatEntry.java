// Replacement for the outside library fr.pelnenia.civavisu (report model): a float value of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;
import fr.pelnenia.common.ui.fmt.IToStringConverter;

/**
 * A float value of a report.
 */
public class BasicFloatEntry extends BasicNumberEntry<Float> {

	public BasicFloatEntry(Float value, EEntryValueUnit unit) {
		super(value, null, unit);
	}

	public BasicFloatEntry(Float value, IToStringConverter converter, EEntryValueUnit unit) {
		super(value, converter, unit);
	}

	@Override
	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitBasicEntryFloat(this);
	}
}
