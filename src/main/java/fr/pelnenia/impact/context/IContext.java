package fr.pelnenia.impact.context;

/**
 * A view model that a presenter works on.
 */
public interface IContext {
}
