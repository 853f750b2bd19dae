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
	 * @return the creation date of the file as the file system gives it, else its last
	 *         modification date
	 */
	public static Date getCreationDate(File file) {
		try {
			BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
			return new Date(attributes.creationTime().toMillis());
		} catch (IOException e) {
			return new Date(file.lastModified());
		}
	}
}
