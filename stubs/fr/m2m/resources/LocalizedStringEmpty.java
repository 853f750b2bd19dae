// Replacement for the outside library fr.m2m.resources (localisation): the empty text.
package fr.m2m.resources;

/**
 * The empty text, shared.
 */
public final class LocalizedStringEmpty implements ILocalizedString {

    public static final LocalizedStringEmpty INSTANCE = new LocalizedStringEmpty();

    private LocalizedStringEmpty() {
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public String toString() {
        return "";
    }
}
