// Replacement for the outside library fr.pelnenia.xtools (tools): reads the messages of a resource bundle beside a class.
package fr.pelnenia.xtools.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the bundle named baseName in the package of a class.
 */
public class Messages {

	private final String bundleName;

	public Messages(Class<?> owner, String baseName) {
		this.bundleName = owner.getPackage().getName() + "." + baseName;
	}

	/** The message of key, or "!key!" when the bundle or the key is missing. */
	public String getString(String key) {
		try {
			return ResourceBundle.getBundle(bundleName).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
