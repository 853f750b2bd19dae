// Replacement for the outside library fr.pelnenia.civa: IndicationType.
package fr.pelnenia.civa.prefs;

public class IndicationType {
}
