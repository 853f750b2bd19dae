// Replacement for the outside library fr.pelnenia.civa: IIndicationType.
package fr.pelnenia.civa.prefs;

public interface IIndicationType {
}
