// Replacement for the outside library fr.pelnenia.civavisu (views): CvViewGroup.
package fr.pelnenia.civavisu.core.ui;

public class CvViewGroup {
}
