/*
 * Binds a file to the shared TCG controller; createInstance returns another TCGDataFile for the
 * given file.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link TCGFileController}.
 */
public class TCGDataFile extends AImpactDataFile<TCGFileController> {

	public TCGDataFile(File file) {
		super(file, TCGFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<TCGFileController> createInstance(File file) {
		return new TCGDataFile(file);
	}
}
