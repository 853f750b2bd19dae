package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Copy, deletion and listing of files and folders.
 */
public final class ImpactIOUtils {

	private ImpactIOUtils() {
	}

	/**
	 * Copies the file into the folder, under its name (made when missing).
	 */
	public static void copyFile(File file, File destinationFolder) throws IOException {
		// Commons IO makes the folder when it is missing, and replaces a file of the same name
		// already there.
		FileUtils.copyFileToDirectory(file, destinationFolder);
	}

	/**
	 * Copies the file into the folder, under its name.
	 *
	 * @param overwrite false to keep a file already there
	 */
	public static void copyFile(String file, String destinationFolder, boolean overwrite) throws IOException {
		File source = new File(file);
		File target = new File(destinationFolder, source.getName());
		// With overwrite false, an existing target is left as it is and the call returns without
		// error. The source is not read.
		if (!overwrite && target.exists()) {
			return;
		}
		// Any missing parent folder of the target is made here.
		FileUtils.copyFile(source, target);
	}

	/**
	 * Copies the folder and all it holds to the target folder.
	 */
	public static void copyDirectory(File source, File target) throws IOException {
		FileUtils.copyDirectory(source, target);
	}

	/**
	 * Copies what the folder holds into the target folder.
	 */
	public static void copyDir(File source, File target) throws IOException {
		// This is the same call as copyDirectory: what source holds lands directly in target. No
		// subfolder named after source is made.
		FileUtils.copyDirectory(source, target);
	}

	/**
	 * Deletes the folder and all it holds; nothing when it does not exist.
	 */
	public static void deleteDirectory(File directory) throws IOException {
		FileUtils.deleteDirectory(directory);
	}

	/**
	 * @return the files, the most recently modified last
	 */
	public static File[] sortFilesByLastModified(File[] files) {
		// The sort works on a copy, so the caller's array keeps its order.
		File[] sorted = files.clone();
		// Arrays.sort on objects is stable, so files with equal timestamps keep their order. Files
		// that do not exist report 0 and come first.
		Arrays.sort(sorted, Comparator.comparingLong(File::lastModified));
		return sorted;
	}

	/**
	 * @return the names of the files (empty for null)
	 */
	public static List<String> toNameList(File[] files) {
		List<String> names = new ArrayList<String>();
		if (files != null) {
			for (File file : files) {
				names.add(file.getName());
			}
		}
		return names;
	}
}
