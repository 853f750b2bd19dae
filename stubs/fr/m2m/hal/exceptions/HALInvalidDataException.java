// Replacement for the outside library fr.m2m.hal (ultrasound device layer): thrown when a file of an inspection cannot be read.
package fr.m2m.hal.exceptions;

import java.io.File;

/**
 * Thrown when a file of an inspection cannot be read; gives the file.
 */
public class HALInvalidDataException extends HALException {

	private static final long serialVersionUID = 1L;

	private final File file;

	public HALInvalidDataException(File file) {
		this(file, null);
	}

	public HALInvalidDataException(File file, Throwable cause) {
		super(String.valueOf(file), cause);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
