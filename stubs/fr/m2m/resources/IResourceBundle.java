// Replacement for the outside library fr.m2m.resources (localisation): the texts of the program in one language.
package fr.m2m.resources;

/**
 * The texts of one language, looked up by key. A key without entry gives the key itself.
 */
public interface IResourceBundle {

    String getString(IResourceBundleKey key);

    String getString(String key);

    ILocale getLocale();

    /**
     * Folder of the bundle on disk; language-specific HTML pages stand under it.
     */
    String getAbsolutePath();

    /**
     * Path of the flag image of the bundle's language.
     */
    String getFlagPath();
}
