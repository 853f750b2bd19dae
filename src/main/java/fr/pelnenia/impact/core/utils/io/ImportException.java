package fr.pelnenia.impact.core.utils.io;

import java.io.IOException;

/**
 * A file of another format could not be imported; the message says why.
 */
public class ImportException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends IOException, so callers that catch I/O failures also catch import failures.
	 */
	public ImportException(String message) {
		super(message);
	}
}
