/*
 * Lazily creates one shared controller for TCG files, handing the parent .xml and no older
 * extensions; each file gets the same icon and is wrapped as a TCGDataFile bound to this instance.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the TCG files (extension .xml).
 */
public class TCGFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".xml";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "tcg_file.png";
	private static TCGFileController SINGLETON;

	public static TCGFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new TCGFileController();
		}
		return SINGLETON;
	}

	protected TCGFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		// Each call builds a new wrapper, and the file is not examined here.
		return new TCGDataFile(f);
	}
}
