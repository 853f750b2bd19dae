// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstSessionViewContext.
package fr.pelnenia.civavisu.us.ibst.session;

public class IbstSessionViewContext {
}
