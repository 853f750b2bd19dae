// Replacement for the outside library fr.pelnenia.civa: GlobalIndicationsStatementPreferences.
package fr.pelnenia.civa.prefs;

public class GlobalIndicationsStatementPreferences {
}
