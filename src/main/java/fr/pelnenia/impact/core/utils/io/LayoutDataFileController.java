/*
 * Describes layout files saved as .xml, with no older extensions: it supplies their icon and wraps
 * a matching file as a LayoutDataFile, with the remaining behaviour inherited from the base
 * controller.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the layout files (extension .xml, as the save popup writes them).
 */
public class LayoutDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".xml";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "layout_file.png";
	private static LayoutDataFileController SINGLETON;

	public static LayoutDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new LayoutDataFileController();
		}
		return SINGLETON;
	}

	protected LayoutDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		// The diamond infers LayoutDataFileController as the type argument, which matches the
		// singleton that the constructor casts.
		return new LayoutDataFile<>(f);
	}
}
