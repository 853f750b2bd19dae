// Replacement for the outside library fr.m2m.resources (localisation): a text whose value follows the chosen language.
package fr.m2m.resources;

/**
 * A text resolved when it is read, so that it follows the language in use.
 */
public interface ILocalizedString {

    String getValue();
}
