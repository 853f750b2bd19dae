// Replacement for the outside library fr.m2m.hal (ultrasound device layer): thrown when a file cannot be accessed.
package fr.m2m.hal.exceptions;

import java.io.File;

/**
 * Thrown when a file cannot be accessed; gives the file.
 */
public class HALFileAccessException extends HALException {

	private static final long serialVersionUID = 1L;

	private final File file;

	public HALFileAccessException(File file) {
		this(file, null);
	}

	public HALFileAccessException(File file, Throwable cause) {
		super(String.valueOf(file), cause);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
