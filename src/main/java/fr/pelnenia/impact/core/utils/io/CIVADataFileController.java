/*
 * Recognises imported simulation inspection files by the single .civa extension, in any case, and
 * gives them their own icon. getImpactDataFileFrom is not overridden, so the base controller wraps
 * each one as an UnknownDataFile.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the inspection folders of the simulation software, imported (extension .civa).
 */
public class CIVADataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".civa";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "civa_file.png";
	/**
	 * Created by the first getSingleton call.
	 */
	private static CIVADataFileController SINGLETON;

	public static CIVADataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new CIVADataFileController();
		}
		return SINGLETON;
	}

	protected CIVADataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
