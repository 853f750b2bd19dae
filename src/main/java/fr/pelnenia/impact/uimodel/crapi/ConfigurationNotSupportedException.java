/*
 * A checked exception with no state of its own. Each constructor passes its arguments straight to
 * the matching Exception constructor, so message, cause, suppression and stack-trace options
 * behave exactly as they do in Exception.
 */
package fr.pelnenia.impact.uimodel.crapi;

public class ConfigurationNotSupportedException extends Exception {

	public ConfigurationNotSupportedException() {
		super();
	}

	public ConfigurationNotSupportedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ConfigurationNotSupportedException(String message, Throwable cause) { 
		super(message, cause);
	}

	public ConfigurationNotSupportedException(String message) {
		super(message);
	}

	public ConfigurationNotSupportedException(Throwable cause) {
		super(cause);
	}

}
