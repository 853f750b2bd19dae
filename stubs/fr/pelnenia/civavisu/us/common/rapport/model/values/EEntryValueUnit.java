// Replacement for the outside library fr.pelnenia.civavisu (report model): EEntryValueUnit.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public enum EEntryValueUnit {
	NONE;
}
