/*
 * Recognises encoder files by the .xml extension in any case and gives them their own icon, and
 * the base controller does the rest. Any .xml file matches, including an application's root.xml,
 * so isValid accepts it.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the encoder files (extension .xml).
 */
public class CoderDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".xml";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "coder_file.png";
	private static CoderDataFileController SINGLETON;

	public static CoderDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new CoderDataFileController();
		}
		return SINGLETON;
	}

	protected CoderDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
