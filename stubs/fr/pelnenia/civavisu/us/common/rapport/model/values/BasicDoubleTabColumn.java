// Replacement for the outside library fr.pelnenia.civavisu (report model): a column of double values of a table of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

/**
 * A column of double values of a table of a report.
 */
public class BasicDoubleTabColumn extends BasicTabColumn<Double, BasicDoubleEntry> {

	public BasicDoubleTabColumn(String name, BasicDoubleEntry... entry) {
		super(name, entry);
	}
}
