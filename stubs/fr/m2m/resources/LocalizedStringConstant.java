// Replacement for the outside library fr.m2m.resources (localisation): a fixed text that is not translated.
package fr.m2m.resources;

/**
 * A text that stays as given in every language (names, numbers, messages from elsewhere).
 */
public class LocalizedStringConstant implements ILocalizedString {

    private final String value;

    public LocalizedStringConstant(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
