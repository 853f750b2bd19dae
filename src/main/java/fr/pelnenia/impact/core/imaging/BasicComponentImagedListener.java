package fr.pelnenia.impact.core.imaging;

import java.awt.Image;

/**
 * Listener that lays the component out again when the size of an image is known and repaints it
 * when the image is loaded.
 */
public class BasicComponentImagedListener implements ImageAdviserListener {

    private final IRedrawableComponent component;

    public BasicComponentImagedListener(IRedrawableComponent component) {
        this.component = component;
    }

    @Override
    public void imageSizeLoaded(Image img, int width, int height) {
        // A known size can change the layout, so the component is laid out again. Properties
        // change nothing on screen, so they are ignored.
        component.revalidate();
    }

    @Override
    public void imagePropertiesLoaded(Image img, int width, int height) {
    }

    @Override
    public void imageFullyLoaded(Image img, int width, int height) {
        // Both the full image and a scaled copy only need a repaint.
        component.repaint();
    }

    @Override
    public void imageScaledLoaded(Image img, Image scaledImage, int width, int height) {
        component.repaint();
    }
}
