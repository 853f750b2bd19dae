/*
 * Lazily creates one shared controller for licence files, which hands the parent the .lic
 * extension and no older ones, and gives every file the same icon.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the licence files (extension .lic).
 */
public class LicenseImpactDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".lic";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "license_file.png";
	private static LicenseImpactDataFileController SINGLETON;

	public static LicenseImpactDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new LicenseImpactDataFileController();
		}
		return SINGLETON;
	}

	protected LicenseImpactDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		// The file is not looked at, so each licence file gets this one icon.
		return ICON_FILENAME;
	}
}
