// Replacement for the outside library fr.pelnenia.civavisu (report model): a column of integer values of a table of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

/**
 * A column of integer values of a table of a report.
 */
public class BasicIntegerTabColumn extends BasicTabColumn<Integer, BasicIntegerEntry> {

	public BasicIntegerTabColumn(String name, BasicIntegerEntry... entry) {
		super(name, entry);
	}
}
