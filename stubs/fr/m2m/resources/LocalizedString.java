// Replacement for the outside library fr.m2m.resources (localisation): a text read from a resource bundle by key.
package fr.m2m.resources;

/**
 * The text of one key, read from the bundle each time its value is asked for; without a key, none.
 */
public class LocalizedString implements ILocalizedString {

    private final IResourceBundle bundle;
    private final IResourceBundleKey key;

    public LocalizedString(IResourceBundle bundle, IResourceBundleKey key) {
        this.bundle = bundle;
        this.key = key;
    }

    public LocalizedString(IResourceBundle bundle, final String key) {
        this(bundle, new IResourceBundleKey() {
            @Override
            public String getKey() {
                return key;
            }
        });
    }

    public IResourceBundleKey getKey() {
        return key;
    }

    @Override
    public String getValue() {
        // no key (a combo with nothing selected yet): no text
        return key == null ? "" : bundle.getString(key);
    }

    @Override
    public String toString() {
        return getValue();
    }
}
