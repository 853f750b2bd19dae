// Replacement for the outside library fr.m2m.resources (localisation): chooses the language and gives its resource bundle.
package fr.m2m.resources;

import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Knows the languages of the program, the current one, and the bundle of each. A change of the
 * current language is announced to the property change listeners as "LangManager.LocaleChanged".
 */
public interface ILangManager {

    ILocale[] getAvailableLocale();

    /**
     * @return the locale of that language id, or null when the program has no such language.
     */
    ILocale getLocale(String languageId);

    ILocale getCurrentLocale();

    void setCurrentLocale(ILocale locale);

    IResourceBundle getResourceBundle(ILocale locale);

    /**
     * @return a bundle that always answers in the current language, whatever later changes.
     */
    IResourceBundle getResourceBundleSwitcher();

    DecimalFormat createLocalizedDecimalFormat(String pattern);

    /**
     * Format of the pattern with the given symbols, whose separators are set to those of the
     * current language.
     */
    DecimalFormat createLocalizedDecimalFormat(String pattern, DecimalFormatSymbols symbols);

    void addPropertyChangeListener(PropertyChangeListener listener);
}
