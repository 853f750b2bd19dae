package fr.pelnenia.impact.util;

/**
 * A cache file of the data could not be written.
 */
public class CaptureCacheFileSaveException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers must handle a cache that cannot be written.
	 */
	public CaptureCacheFileSaveException(String message) {
		super(message);
	}

	public CaptureCacheFileSaveException(String message, Throwable cause) {
		super(message, cause);
	}
}
