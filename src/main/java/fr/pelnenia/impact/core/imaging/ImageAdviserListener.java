package fr.pelnenia.impact.core.imaging;

import java.awt.Image;

/**
 * Told by the ImageProviderManager how the loading of an image goes. The calls come on the event
 * dispatch thread.
 */
public interface ImageAdviserListener {

    /**
     * The width and height of the image are known.
     */
    void imageSizeLoaded(Image img, int width, int height);

    /**
     * The properties of the image are known.
     */
    void imagePropertiesLoaded(Image img, int width, int height);

    /**
     * All the pixels of the image are loaded.
     */
    void imageFullyLoaded(Image img, int width, int height);

    /**
     * A scaled copy of the image is ready.
     */
    void imageScaledLoaded(Image img, Image scaledImage, int width, int height);
}
