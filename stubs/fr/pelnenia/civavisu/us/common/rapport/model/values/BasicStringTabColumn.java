// Replacement for the outside library fr.pelnenia.civavisu (report model): a column of string values of a table of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

/**
 * A column of string values of a table of a report.
 */
public class BasicStringTabColumn extends BasicTabColumn<String, BasicStringEntry> {

	public BasicStringTabColumn(String name, BasicStringEntry... entry) {
		super(name, entry);
	}
}
