// Replacement for the outside library fr.pelnenia.civavisu (views): CvView.
package fr.pelnenia.civavisu.core.ui;

public class CvView {
}
