// Replacement for the outside library fr.pelnenia.civavisu (view sessions): the context of a view.
package fr.pelnenia.civavisu.core.session;

/**
 * The context of a view: the data and settings it shows.
 */
public interface IViewContext {
}
