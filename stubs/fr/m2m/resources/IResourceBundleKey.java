// Replacement for the outside library fr.m2m.resources (localisation): the key of one text of a resource bundle.
package fr.m2m.resources;

/**
 * Names one entry of a resource bundle.
 */
public interface IResourceBundleKey {

    /**
     * Key that names no entry; a bundle answers it with the key itself.
     */
    IResourceBundleKey INVALID_KEY = new IResourceBundleKey() {
        @Override
        public String getKey() {
            return "INVALID_KEY";
        }
    };

    String getKey();
}
