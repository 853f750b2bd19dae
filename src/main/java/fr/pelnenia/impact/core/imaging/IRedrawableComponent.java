package fr.pelnenia.impact.core.imaging;

/**
 * A component that lays itself out and paints again once its images are loaded.
 */
public interface IRedrawableComponent {

    /**
     * Same signatures as JComponent's revalidate and repaint, so a Swing component implements this
     * interface with no extra code.
     */
    void revalidate();

    void repaint();
}
