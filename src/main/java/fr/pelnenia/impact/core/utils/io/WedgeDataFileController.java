/*
 * Lazily creates one shared controller for wedge files, passing the parent .xml and no older
 * extensions; every file gets the same icon and is wrapped as a WedgeDataFile tied to this
 * instance.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the wedge files (extension .xml).
 */
public class WedgeDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".xml";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "wedge_file.png";
	private static WedgeDataFileController SINGLETON;

	public static WedgeDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new WedgeDataFileController();
		}
		return SINGLETON;
	}

	protected WedgeDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		// Builds a fresh wrapper on each call.
		return new WedgeDataFile(f);
	}
}
