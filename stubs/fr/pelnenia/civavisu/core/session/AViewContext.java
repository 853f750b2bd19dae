// Replacement for the outside library fr.pelnenia.civavisu (view sessions): AViewContext.
package fr.pelnenia.civavisu.core.session;

public abstract class AViewContext {
}
