// Replacement for the outside library fr.pelnenia.civa: UiHelper.
package fr.pelnenia.civa.swing;

public class UiHelper {
}
