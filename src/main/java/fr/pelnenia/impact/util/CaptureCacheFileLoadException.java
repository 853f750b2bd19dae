package fr.pelnenia.impact.util;

/**
 * A cache file of the data could not be read.
 */
public class CaptureCacheFileLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers must handle a cache that cannot be read.
	 */
	public CaptureCacheFileLoadException(String message) {
		super(message);
	}

	public CaptureCacheFileLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
