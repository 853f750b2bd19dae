// Replacement for the outside library fr.m2m.resources (localisation): one language the program offers.
package fr.m2m.resources;

/**
 * A language of the program: its id ("en", "fr", ...) and the keyboard layout that goes with it.
 */
public interface ILocale {

    String getLanguageId();

    EnumKeyboardLayout getKeyboardLayout();
}
