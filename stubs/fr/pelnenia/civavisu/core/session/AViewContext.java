// Replacement for the outside library fr.pelnenia.civavisu (view sessions): the base of the contexts of the views.
package fr.pelnenia.civavisu.core.session;

/**
 * Base of the context of a view.
 */
public abstract class AViewContext implements IViewContext {
}
