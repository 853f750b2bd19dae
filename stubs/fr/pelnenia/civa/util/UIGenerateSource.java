// Replacement for the outside library fr.pelnenia.civa: UIGenerateSource.
package fr.pelnenia.civa.util;

public class UIGenerateSource {
}
