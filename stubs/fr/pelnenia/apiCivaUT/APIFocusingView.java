// Replacement for the outside library fr.pelnenia.apiCivaUT: APIFocusingView.
package fr.pelnenia.apiCivaUT;

public class APIFocusingView {
}
