// Replacement for the outside library fr.pelnenia.civavisu (report model): the units written after the values of a report.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

/**
 * Unit written after a value of a report.
 */
public enum EEntryValueUnit {
	NONE, DB, NS, V, ELEMENTS
}
