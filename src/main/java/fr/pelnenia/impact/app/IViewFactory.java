package fr.pelnenia.impact.app;

/**
 * Factory of the acquisition views.
 */
public interface IViewFactory {
}
