/*
 * Recognises imported delay law files by the .law extension, matched without regard to case, and
 * gives them their own icon. The base controller handles the rest and wraps each file as an
 * UnknownDataFile.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the delay law files of the simulation software, imported (extension .law).
 */
public class CivaLawDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".law";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "law_file.png";
	/**
	 * Filled by the first getSingleton call.
	 */
	private static CivaLawDataFileController SINGLETON;

	public static CivaLawDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new CivaLawDataFileController();
		}
		return SINGLETON;
	}

	protected CivaLawDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
