/*
 * Recognises CSV exports by the .csv extension in any case and gives them their own icon.
 * Everything else comes from the base controller, including wrapping each export as an
 * UnknownDataFile.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the CSV text exports (extension .csv).
 */
public class CSVTextFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".csv";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "csv_file.png";
	/**
	 * Built lazily by the first getSingleton call.
	 */
	private static CSVTextFileController SINGLETON;

	public static CSVTextFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new CSVTextFileController();
		}
		return SINGLETON;
	}

	protected CSVTextFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
