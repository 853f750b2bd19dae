// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstLocalLimitViewContext.
package fr.pelnenia.civavisu.us.ibst.ui.zoom;

public class IbstLocalLimitViewContext {
}
