// Replacement for the outside library fr.pelnenia.civavisu (view sessions): IViewContext.
package fr.pelnenia.civavisu.core.session;

public interface IViewContext {
}
