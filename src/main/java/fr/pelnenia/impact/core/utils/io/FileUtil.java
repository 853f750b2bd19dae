package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

/**
 * File helpers.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * @return the creation date of the file as the file system gives it
	 * @throws IOException when the attributes of the file cannot be read
	 */
	public static Date getCreationDate(File file) throws IOException {
		BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
		// Where the file system keeps no creation time, Java returns a default instead, often the
		// last-modified time.
		return new Date(attributes.creationTime().toMillis());
	}
}
