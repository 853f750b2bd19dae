// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): AFScanVoieIbstSessionViewContext.
package fr.pelnenia.civavisu.us.ibst.ui;

public abstract class AFScanVoieIbstSessionViewContext {
}
