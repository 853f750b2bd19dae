// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): AIbstViewContext.
package fr.pelnenia.civavisu.us.ibst.session;

public abstract class AIbstViewContext {
}
