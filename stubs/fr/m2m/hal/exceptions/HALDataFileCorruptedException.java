// Replacement for the outside library fr.m2m.hal (ultrasound device layer): thrown when a data file is corrupted.
package fr.m2m.hal.exceptions;

import java.io.File;

/**
 * Thrown when a data file is corrupted; gives the file.
 */
public class HALDataFileCorruptedException extends HALException {

	private static final long serialVersionUID = 1L;

	private final File file;

	public HALDataFileCorruptedException(File file) {
		this(file, null);
	}

	public HALDataFileCorruptedException(File file, Throwable cause) {
		super(String.valueOf(file), cause);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
