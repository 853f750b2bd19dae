// Replacement for the outside library fr.pelnenia.civa: DefaultIndicationTypes.
package fr.pelnenia.civa.prefs;

public class DefaultIndicationTypes {
}
