// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): AFScanIbstSessionViewContext.
package fr.pelnenia.civavisu.us.ibst.ui;

public abstract class AFScanIbstSessionViewContext {
}
