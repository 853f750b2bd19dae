// Replacement for the outside library fr.m2m.resources (localisation): a bundle text with fixed arguments put in its {0}, {1}... places.
package fr.m2m.resources;

import java.text.MessageFormat;

/**
 * The text of a key used as a MessageFormat pattern, filled with arguments fixed at creation.
 */
public class LocalizedStringFormattedConstantArg implements ILocalizedString {

    private final IResourceBundle bundle;
    private final IResourceBundleKey key;
    private final Object[] args;

    public LocalizedStringFormattedConstantArg(IResourceBundle bundle, IResourceBundleKey key, Object... args) {
        this.bundle = bundle;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getValue() {
        return MessageFormat.format(bundle.getString(key), args);
    }

    @Override
    public String toString() {
        return getValue();
    }
}
