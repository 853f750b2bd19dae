package fr.pelnenia.impact.app;

/**
 * Factory of the acquisition views; VUES_CREEES counts the views created, and numbers their id
 * names.
 */
public class ViewFactory implements IViewFactory {

    /**
     * Static, so the count is shared by every factory in the process.
     */
    public static int VUES_CREEES = 0;

    public ViewFactory() {
    }
}
