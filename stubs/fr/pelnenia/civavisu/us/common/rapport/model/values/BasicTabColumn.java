// Replacement for the outside library fr.pelnenia.civavisu (report model): a column of a table of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

/**
 * A column of a table of a report: a title and its entries, from the top.
 */
public abstract class BasicTabColumn<T, E extends BasicEntry<T>> {

	private final String name;
	private final E[] entry;

	protected BasicTabColumn(String name, E[] entry) {
		this.name = name;
		this.entry = entry;
	}

	public String getName() {
		return name;
	}

	public E[] getEntry() {
		return entry;
	}
}
