/*
 * Recognises characteristics files by the .capture_cha extension in any case, gives them their own
 * icon, and wraps each as a CharacteristicsFile. Validity, corruption checks, names and copying
 * come from the base controller.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the indication characteristics files (extension .capture_cha).
 */
public class CharacteristicsDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".capture_cha";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "characteristics_file.png";
	private static CharacteristicsDataFileController SINGLETON;

	public static CharacteristicsDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new CharacteristicsDataFileController();
		}
		return SINGLETON;
	}

	protected CharacteristicsDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		// The wrapper takes its controller from getSingleton, not from this instance, so a
		// subclass instance is not the controller of the files it wraps.
		return new CharacteristicsFile(f);
	}
}
