package fr.pelnenia.impact.core.theme;

/**
 * Settings of the look of the application.
 */
public interface IAppThemeProperties {

    /**
     * Folder of the font files that the application registers and the PDF reports embed.
     */
    String getFontDirPath();
}
