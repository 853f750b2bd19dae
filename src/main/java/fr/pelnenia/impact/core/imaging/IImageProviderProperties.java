package fr.pelnenia.impact.core.imaging;

/**
 * Settings of the image provider. The images are taken from the theme (see ThemeProperties), so
 * the application properties add nothing to them yet.
 */
public interface IImageProviderProperties {
}
