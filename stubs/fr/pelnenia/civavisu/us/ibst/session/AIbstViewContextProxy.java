// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): AIbstViewContextProxy.
package fr.pelnenia.civavisu.us.ibst.session;

public abstract class AIbstViewContextProxy {
}
