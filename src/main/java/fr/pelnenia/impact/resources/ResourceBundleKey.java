/*
 * Immutable wrapper that supplies a fixed string as a resource bundle lookup key.
 */
package fr.pelnenia.impact.resources;

import fr.m2m.resources.IResourceBundleKey;

public class ResourceBundleKey implements IResourceBundleKey {

    final private String key;

    public ResourceBundleKey(String value) {
        this.key = value;
    }

    @Override
    public String getKey() {
        return key;
    }

}
