// Replacement for the outside library fr.pelnenia.civa: CivaPreferences.
package fr.pelnenia.civa.prefs;

public class CivaPreferences {
}
