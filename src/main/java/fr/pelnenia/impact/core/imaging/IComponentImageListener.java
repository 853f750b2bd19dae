package fr.pelnenia.impact.core.imaging;

/**
 * A component that follows the loading of its images through one listener.
 */
public interface IComponentImageListener {

    /**
     * Passed to ImageProviderManager so the component hears how its images load.
     */
    ImageAdviserListener getImageAdviserListener();
}
