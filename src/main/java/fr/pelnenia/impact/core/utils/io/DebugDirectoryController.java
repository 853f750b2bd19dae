/*
 * Recognizes debug folders for the browser: a directory whose lower-cased name is "debug" or
 * starts with "debug_" is accepted, reported as browsable, never corrupt and always a debug file,
 * and shown with a fixed folder icon and its plain name.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;

/**
 * Controller of the debug folders (named "debug" or starting with "debug_"): shown only when the
 * debug files are.
 */
public class DebugDirectoryController extends AImpactDataFileController {

	private static final String DEBUG_NAME = "debug";
	private static final String ICON_FILENAME = "folderIcon.png";
	private static DebugDirectoryController SINGLETON;

	public static DebugDirectoryController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new DebugDirectoryController();
		}
		return SINGLETON;
	}

	protected DebugDirectoryController() {
		super("", Collections.<String>emptyList());
	}

	@Override
	public boolean isValid(File f) {
		if (f == null || !f.isDirectory()) {
			return false;
		}
		String name = f.getName().toLowerCase();
		// Example: "Debug_2" lowers to "debug_2" and matches the prefix, while "debugger" fails
		// both tests because the underscore is required.
		return name.equals(DEBUG_NAME) || name.startsWith(DEBUG_NAME + "_");
	}

	@Override
	public boolean isBrowsable(File f) {
		return true;
	}

	@Override
	public boolean isCorrupt(File f) {
		return false;
	}

	@Override
	public boolean isDebugFile(File f) {
		return true;
	}

	@Override
	public String getNameWithoutDecoration(File f) {
		return f.getName();
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
