// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ARootIbstViewContext.
package fr.pelnenia.civavisu.us.ibst.session;

public abstract class ARootIbstViewContext {
}
